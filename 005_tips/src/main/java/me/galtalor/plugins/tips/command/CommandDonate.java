/*
 * Handles the donation command. It checks the amount and debits the player on the main thread,
 * then runs an async task that announces the donation and sends the amount to the configured
 * "donation-address". The constructor builds its own ColorScheme and PluginTag from the plugin
 * instead of receiving the shared ones, and it caches the economy object, so Tips must create that
 * first.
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

public class CommandDonate implements CommandExecutor{

	private Tips plugin;
	private ColorScheme cs;
	private PluginTag pt;
	private EconomyTips econ;

	
	//Take the arguments for this command below
	public CommandDonate(Tips instance){
		plugin = instance;
		cs = new ColorScheme(instance);
		pt = new PluginTag(instance);
		econ = instance.getEcon();
	}
	
		
	@Override
	public boolean onCommand(CommandSender sender, Command command, String commandLabel,String[] args){
		
		//NO CONSOLE ALLOWED
		if(!(sender instanceof Player)){
			sender.sendMessage(pt.pluginTag()+cs.primary()+"Ah, sorry! You have to be a player in-game to do this.");
			return true;
		}
		if(args.length >= 1){
			Player p = (Player) sender;
			double amount = 0.0;
			try{
				// parseDouble also accepts forms like "NaN", "Infinity" and "1e3", so the range
				// check below is still needed.
				amount = Double.parseDouble(args[0]);
			}
			catch(Exception e){
				p.sendMessage(pt.pluginTag()+cs.error()+"That's not a number!");
				return false;
			}
			// Written as a negated comparison so NaN is rejected along with zero and negatives.
			// For example, "-5", "0" and "NaN" all fail here, and "Infinity" fails the second
			// test.
			if(!(amount > 0.0) || Double.isInfinite(amount)){
				p.sendMessage(pt.pluginTag()+cs.error()+"The amount must be a positive number!");
				return false;
			}
			// The balance is debited here, before the async send is scheduled. When chargePlayer
			// returns false, nothing is scheduled and the current balance is shown instead.
			if(econ.chargePlayer(p, amount)){
				p.sendMessage(pt.pluginTag()+cs.primary()+"Please wait a moment. Your donation is being processed...");
				Bukkit.getScheduler().runTaskAsynchronously(plugin, contactDogeApi(p,amount));
			}
			else{
				p.sendMessage(pt.pluginTag()+cs.error()+"Woops! You don't have that much DOGE to donate. Your balance is: "+cs.secondary()+econ.getBalance(p)+" DOGE");
			}
			// Returning true in both branches keeps Bukkit from also printing the usage line. The
			// false returns above do print it.
			return true;
		}
		else{
			sender.sendMessage(pt.pluginTag()+cs.error()+"Not enough arguments!");
			return false;
		}
	}

	
	//Announces the donation and sends the amount to the configured donation address
	private Runnable contactDogeApi(final Player p, final double amount){
        return new Runnable(){
            public void run(){
            	p.sendMessage(pt.pluginTag()+cs.primary()+"Thanks for donating! Every coin makes a difference :D");
            	// The thanks and the server-wide broadcast are sent before the withdrawal is
            	// attempted, so they appear whatever its outcome.
            	plugin.getServer().broadcastMessage(pt.pluginTag()+cs.primary()+p.getName()+cs.secondary()+" just donated "+cs.primary()+amount+" DOGE to the server!");
        		DogeApiIntegration dai = new DogeApiIntegration(plugin);
        		String address = plugin.getConfig().getString("donation-address");
        		// The confirmation naming the address is sent only when writeWithdrawToProfile
        		// returns true. A false result adds no further message here.
        		if( dai.writeWithdrawToProfile(p, address, amount) ){
        			p.sendMessage(pt.pluginTag()+cs.primary()+"Donated "+cs.secondary()+amount+cs.primary()+" DOGE. Sending to donation wallet ("+cs.secondary()+address+cs.primary()+")...");
        		}
            }
        };
	}
	
}
