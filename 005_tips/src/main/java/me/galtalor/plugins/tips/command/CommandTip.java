/*
 * Handles the tip command by parsing a target name and an amount, moving that amount through the
 * EconomyTips object taken from the plugin, and telling the sender, the recipient and everyone
 * else online. A console sender only credits the target and broadcasts to the server. A player
 * sender is charged first, and only after a successful charge is the target credited and the
 * messages sent. Returning true marks the command as handled even when the amount is rejected.
 */
package me.galtalor.plugins.tips.command;

import me.galtalor.plugins.tips.ColorScheme;
import me.galtalor.plugins.tips.PluginTag;
import me.galtalor.plugins.tips.Tips;
import me.galtalor.plugins.tips.transaction.EconomyTips;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandTip implements CommandExecutor {
	private ColorScheme cs;
	private PluginTag pluginTag;
	private EconomyTips econ;

	public CommandTip(Tips instance, ColorScheme colorscheme, PluginTag plugintag) {
		cs = colorscheme;
		pluginTag = plugintag;
		econ = instance.getEcon();
	}
	
	/**
	 * Builds the line onlookers see, e.g. "<tag>Alice tips Bob 2.5 DOGE!", with the scheme's
	 * colour codes between the parts.
	 */
	public String paymentMessage(CommandSender sender, String payto, double amount){
		return pluginTag.pluginTag() + cs.secondary() + sender.getName() + cs.primary() + " tips " + cs.secondary() + payto + cs.primary() + " " + amount + " DOGE!";
	}
	
	public void broadcastTip(String message) {
		Bukkit.getServer().broadcastMessage(message);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (args.length >= 2) {
			String payto = args[0];
			String amount_str = args[1];
			double amount;
			
			try {
				amount = Double.parseDouble(amount_str);
				// A negative input is made positive, so "-3" tips 3 rather than taking coins back.
				amount = Math.abs(amount);
			} catch(NumberFormatException nfe){
				sender.sendMessage(cs.error() + "That is not a real amount!");
				return true;
			}
			
			//If sender is a console: Pay player and send a broadcast to all players
			if (!(sender instanceof Player)){
				// No chargePlayer call comes before this, so the console's payment has no matching
				// debit anywhere.
				econ.payPlayer(payto, amount);
				broadcastTip(this.paymentMessage(sender, payto, amount));
				return true;
			}
			
			//If Sender is a player: Charge him and pay payto
			if (sender instanceof Player) {
				Player player = (Player) sender;
				boolean success = econ.chargePlayer(player, amount);
				if (success) {
					sender.sendMessage(pluginTag.pluginTag() + cs.primary() + "Tip: " + cs.secondary() + player.getName() + cs.primary() + " --> " + cs.secondary() + payto + cs.primary() + " (" + amount + " DOGE)");

					econ.payPlayer(payto, amount);
					Player[] playerlist = Bukkit.getOnlinePlayers();
					for (Player p : playerlist) {
						//Tipper and recipient get their own messages
						if (!p.equals(player) && !p.equals(Bukkit.getPlayer(payto))) {
							p.sendMessage(paymentMessage(sender, payto, amount));
						}
					}
					// The target is null when payto names nobody online; the payment above has
					// already been made, and only the personal message is skipped.
					Player target = Bukkit.getPlayer(payto);
					if (target != null) {
						target.sendMessage(pluginTag.pluginTag() + cs.secondary() + player.getName() + cs.primary() + " just tipped you " + cs.secondary() + amount + cs.primary() + " DOGE!\n" + pluginTag.pluginTag() + cs.primary()
								+ "Type " + cs.secondary() + "/DogeTips" + cs.primary() + " if you're new to tipping.");
					}
					return true;
				} else { //If not success
					sender.sendMessage(pluginTag.pluginTag() + cs.primary() + "Sorry, you don't have " + cs.secondary() + amount + cs.primary() + " coins...");
					sender.sendMessage(pluginTag.pluginTag() + cs.primary() + "Balance: " + cs.secondary() + econ.getBalance(player));
					return true;
				}
				
			} else {
				return false;
			}
		} else {
			sender.sendMessage(cs.error() + "Not enough arguments!");
			// Returning false here lets Bukkit show the command's usage text as well as this
			// error.
			return false;
		}
	}
}
