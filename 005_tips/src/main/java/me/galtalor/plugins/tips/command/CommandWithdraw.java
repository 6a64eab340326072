/*
 * Handles a withdrawal to an external address. The command replies at once and hands the real work
 * to a Runnable that the Bukkit scheduler runs off the main server thread. That task checks that
 * the sender is a player, parses the address and amount, requires at least 5, checks the server
 * wallet through DogeApiIntegration, charges the player and asks DogeApiIntegration to record the
 * withdrawal. If recording fails, the charged amount is paid back.
 */
package me.galtalor.plugins.tips.command;

import me.galtalor.plugins.tips.ColorScheme;
import me.galtalor.plugins.tips.PluginTag;
import me.galtalor.plugins.tips.Tips;
import me.galtalor.plugins.tips.transaction.DogeApiIntegration;
import me.galtalor.plugins.tips.transaction.EconomyTips;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandWithdraw implements CommandExecutor {
	private Tips plugin;
	private ColorScheme cs;
	private PluginTag pluginTag;
	private EconomyTips econ;
	
	public CommandWithdraw(Tips instance, ColorScheme colorscheme, PluginTag plugintag){
		plugin = instance;
		cs = colorscheme;
		pluginTag = plugintag;
		econ = instance.getEcon();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		sender.sendMessage(pluginTag.pluginTag() + cs.primary() + "Please wait a moment while this request is being processed...");
		// The task runs asynchronously, so the DogeApiIntegration calls inside contactDogeApi
		// happen off the main thread; the wait message above reaches every sender, console
		// included, before that.
		Bukkit.getScheduler().runTaskAsynchronously(plugin, this.contactDogeApi(sender, cmd, commandLabel, args));
		return true;
	}
	
	/**
	 * Builds the task but does not start it; the final parameters are captured by the anonymous
	 * class, and args shorter than two go to the "Not enough arguments" branch.
	 */
	public Runnable contactDogeApi(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args){
		return new Runnable(){
			public void run(){
				if (!(sender instanceof Player)){
					sender.sendMessage(pluginTag.pluginTag() + cs.error() + "Sorry, console cannot withdraw.");
					return;
				}
				Player player = (Player) sender;
				
				DogeApiIntegration dai = new DogeApiIntegration(plugin);
				
				if (args.length >= 2) {
					String address = args[0];
					String amount_str = args[1];
					double amount;
					
					try{
						// No Math.abs is applied here, so a negative value falls to the
						// minimum-amount message below.
						amount = Double.parseDouble(amount_str);
					} catch(NumberFormatException nfe){
						sender.sendMessage(pluginTag.pluginTag() + cs.error() + "Amount is not a number!");
						return;
					}
					
					
					// The 5 DOGE floor is checked before any lookup, so e.g. 4.99 is refused
					// without querying the wallet or charging.
					if(amount >= 5){
						//Check if server wallet has at least amount
						if (dai.getServerBalance() >= amount){
							//charge player
							if(econ.chargePlayer(player, amount)){
								//pay to address
								if (dai.writeWithdrawToProfile(player, address, amount)){
									sender.sendMessage(pluginTag.pluginTag() + cs.primary() + "Withdrew " + cs.secondary() + amount + cs.primary() + " DOGE. Sending to " + cs.secondary() + address + cs.primary() +  "...");
								} else {
									//nothing was sent, so give the coins back
									econ.payPlayer(player.getName(), amount);
									sender.sendMessage(pluginTag.pluginTag() + cs.error() + "The withdraw failed! " + cs.primary() + "Your " + cs.secondary() + amount + cs.primary() + " DOGE are back in your TipJar.");
								}
								
								
							} else {
								sender.sendMessage(pluginTag.pluginTag() + cs.primary() + "Sorry, you don't have " + cs.secondary() + amount + cs.primary() + " coins...");
								sender.sendMessage(pluginTag.pluginTag() + cs.primary() + "Balance: " + cs.secondary() + econ.getBalance(player));
							}
						} else {
							//Report server does not have enough coins
							sender.sendMessage(pluginTag.pluginTag() + cs.error() + "Oh no! " + cs.primary() + "The server's wallet doesn't have enough DOGE to handle that withdraw!");
							// getServerBalance is called again for this report, so the figure
							// shown comes from a new lookup.
							sender.sendMessage(pluginTag.pluginTag() + cs.primary() + "Server balance: " + cs.secondary() + dai.getServerBalance() + cs.primary() + " DOGE");
						}
					} else {
						//Report must withdraw at least x
						sender.sendMessage(pluginTag.pluginTag() + cs.error() + "You must at least withdraw 5 DOGE. " + cs.primary() + "This is beyond the control of the plugin developer " + cs.secondary() +"(" + cs.primary() + "tipsdev" + cs.secondary() + ")" + cs.primary() + ".");
					}
				} else {
					sender.sendMessage(cs.error() + "Not enough arguments!");
					return;
				}
			}
		};
	}
}
