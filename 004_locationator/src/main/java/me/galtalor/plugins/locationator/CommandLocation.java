/*
 * Handles the location command for players. "swap" and "show" file a pending request against a
 * named online player. "accept swap" and "accept show" complete the request that was filed against
 * the sender. Requests live in Locationator's static maps, keyed by the receiver, so a new request
 * to the same receiver replaces the older one, and accepting a request deletes its entry. Every
 * path returns true, so Bukkit never falls back to the command's usage text.
 */
package me.galtalor.plugins.locationator;

import static me.galtalor.plugins.locationator.DefaultVars.*;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandLocation implements CommandExecutor
{
	/**
	 * args[0] picks the action. args[1] is a player name, or the request kind after "accept". Any
	 * further arguments are ignored: "/loc swap Steve extra" acts like "/loc swap Steve".
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// The console and other non-players are turned away, because every branch needs a player's
		// location or identity.
		if (sender instanceof Player)
		{
			// A bare "/loc swap" has only one argument, so it gets NOT_ENOUGH_ARGS and the help
			// text.
			if (args.length > 1)
			{
				//swap locations request.
				if (args[0].equalsIgnoreCase("swap"))
				{
					Player requester = (Player) sender;
					// The online check comes before getPlayer, so the receiver is only looked up
					// by name once the name is known to be online.
					if (Bukkit.getOfflinePlayer(args[1]).isOnline())
					{
						Player receiver = Bukkit.getPlayer(args[1]);
						// Names are compared so that a player cannot file a request against
						// themselves.
						if (receiver.getName().equals(requester.getName()))
						{
							requester.sendMessage(CANNOT_REQUEST_SELF);
							return true;
						}
						receiver.sendMessage(NEW_REQUEST_SWAP
								                     .replace("^PLAYER", requester.getName()));
						requester.sendMessage(SENT_REQUEST_SWAP
								                      .replace("^PLAYER", receiver.getName()));
						// Stored under the receiver's key. A second swap request to the same
						// receiver overwrites the first, but a pending show request to that
						// receiver stays separate.
						Locationator.addSwapRequest(requester, receiver);
					}
					else
					{
						sender.sendMessage(PLAYER_OFFLINE);
					}
				}
				//show coordinates request.
				else if (args[0].equalsIgnoreCase("show"))
				{
					Player requester = (Player) sender;
					// Same online and self checks as the swap branch, but the request goes into
					// the coordinate map.
					if (Bukkit.getOfflinePlayer(args[1]).isOnline())
					{
						Player receiver = Bukkit.getPlayer(args[1]);
						if (receiver.getName().equals(requester.getName()))
						{
							requester.sendMessage(CANNOT_REQUEST_SELF);
							return true;
						}
						receiver.sendMessage(NEW_REQUEST_COORDINATE
								                     .replace("^PLAYER", requester.getName()));
						requester.sendMessage(SENT_REQUEST_COORDINATE
								                      .replace("^PLAYER", receiver.getName()));
						Locationator.addCoordinateRequest(requester, receiver);
					}
					else
					{
						sender.sendMessage(PLAYER_OFFLINE);
					}
				}
				//accept request.
				else if (args[0].equalsIgnoreCase("accept"))
				{
					//accept swap request from receiver.
					if (args[1].equalsIgnoreCase("swap"))
					{
						Player receiver = (Player) sender;
						//make sure there is a request to accept.
						if (!Locationator.swapRequests.containsKey(receiver))
						{
							receiver.sendMessage(NO_PENDING_REQUEST);
							return true;
						}
						Player requester = Locationator.getRequesterSwap(receiver);
						// Both locations are captured before either teleport. Otherwise the second
						// teleport would read the receiver's new position and send the requester
						// back to their own spot.
						Location requesterLoc = requester.getLocation();
						Location receiverLoc = receiver.getLocation();
						receiver.teleport(requesterLoc);
						requester.teleport(receiverLoc);
						receiver.sendMessage(SWAPPING_LOCATIONS
								                     .replace("^PLAYER", requester.getName()));
						requester.sendMessage(SWAPPING_LOCATIONS.
								                      replace("^PLAYER", receiver.getName()));
						// The entry is removed after the swap, so one acceptance cannot be
						// replayed.
						Locationator.removeSwapRequest(receiver);
					}
					//accept show request from receiver.
					else if (args[1].equalsIgnoreCase("show"))
					{
						Player receiver = (Player) sender;
						//make sure there is a request to accept.
						if (!Locationator.coordinateRequests.containsKey(receiver))
						{
							receiver.sendMessage(NO_PENDING_REQUEST);
							return true;
						}
						Player		 requester	   = Locationator.getRequesterCoordinate(receiver);
						// The (int) cast truncates toward zero, so an X of -3.7 is shown as -3 and
						// 12.9 as 12.
						String[]     requesterLoc  = {Integer.toString((int) requester.getLocation()
								                                                      .getX()), Integer.toString((int) requester.getLocation()
								                                                                                                .getY()), Integer.toString((int) requester.getLocation()
								                                                                                                                                          .getZ())};
						String[]     receiverLoc   = {Integer.toString((int) receiver.getLocation()
								                                                     .getX()), Integer.toString((int) receiver.getLocation()
								                                                                                              .getY()), Integer.toString((int) receiver.getLocation()
								                                                                                                                                       .getZ())};
						// Each player gets the other's coordinates and name through the same
						// template.
						receiver.sendMessage(SHOWING_OTHERS_COORDS
								                     .replace("^X", requesterLoc[0])
								                     .replace("^Y", requesterLoc[1])
								                     .replace("^Z", requesterLoc[2])
								                     .replace("^PLAYER", requester.getName()));
						requester.sendMessage(SHOWING_OTHERS_COORDS
								                      .replace("^X", receiverLoc[0])
								                      .replace("^Y", receiverLoc[1])
								                      .replace("^Z", receiverLoc[2])
								                      .replace("^PLAYER", receiver.getName()));
						Locationator.removeCoordinateRequest(receiver);
					}
					else
					{
						// An unknown request kind after "accept" gets INVALID_ARG without the help
						// text.
						sender.sendMessage(INVALID_ARG);
					}
				}
				else
				{
					// An unrecognized action gets both the error and the help text.
					sender.sendMessage(INVALID_ARG);
					sender.sendMessage(CMD_LOCATION_HELP);
				}
			}
			else
			{
				sender.sendMessage(NOT_ENOUGH_ARGS);
				sender.sendMessage(CMD_LOCATION_HELP);
			}
		}
		else
		{
			sender.sendMessage(NOT_A_PLAYER);
		}
		return true;
	}
}
