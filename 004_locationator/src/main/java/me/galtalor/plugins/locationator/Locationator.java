/*
 * The plugin's entry point. When enabled, it logs its name, version and authors, then binds the
 * "location" command to CommandLocation. It also holds the pending-request state as two static
 * maps from receiver to requester, one for swaps and one for coordinate reveals, plus static
 * helpers to add, look up and remove entries. Because the maps are keyed by receiver, each player
 * holds at most one pending request of each kind. CommandLocation reaches these maps both directly
 * and through the helpers.
 */
package me.galtalor.plugins.locationator;

import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Locationator extends JavaPlugin
{
	//plugin logger.
	private Logger				log	 = this.getLogger();

	//coordinate requests: key is receiver.
	public  static HashMap<Player, Player> coordinateRequests = new HashMap<Player, Player>();
	//swap requests: key is receiver.
	public  static HashMap<Player, Player> swapRequests = new HashMap<Player, Player>();

	/**
	 * True when the given player has a pending coordinate request addressed to them. This is the
	 * same test as containsReceiverCoordinate.
	 */
	public static boolean hasCoordinateRequestFrom(Player receiver){
		return coordinateRequests.containsKey(receiver);
	}

	public static boolean hasSwapRequestFrom(Player receiver){
		return swapRequests.containsKey(receiver);
	}

	public static void removeCoordinateRequest(Player receiver){
		coordinateRequests.remove(receiver);
	}

	public static void removeSwapRequest(Player receiver){
		swapRequests.remove(receiver);
	}

	/**
	 * The parameters come as requester then receiver, but the map stores the receiver as the key.
	 */
	public static void addSwapRequest(Player requester, Player receiver){
		swapRequests.put(receiver, requester);
	}

	public static void addCoordinateRequest(Player requester, Player receiver){
		coordinateRequests.put(receiver, requester);
	}

	/**
	 * Returns null when nothing is pending, which is why callers check containsKey first.
	 */
	public static Player getRequesterSwap(Player receiver){
		return swapRequests.get(receiver);
	}

	public static Player getRequesterCoordinate(Player receiver){
		return coordinateRequests.get(receiver);
	}

	public static boolean containsReceiverCoordinate(Player receiver){
		return coordinateRequests.containsKey(receiver);
	}

	public static boolean containsReceiverSwap(Player receiver){
		return swapRequests.containsKey(receiver);
	}

	@Override
	public void onEnable()
	{
		//plugin description.
		PluginDescriptionFile pdesc = this.getDescription();
		log.info(pdesc.getName() + " ver::[" + pdesc.getVersion() + "] dev::"
				         + pdesc.getAuthors());
		//register command: /location *
		getCommand("location").setExecutor(new CommandLocation());
	}
}
