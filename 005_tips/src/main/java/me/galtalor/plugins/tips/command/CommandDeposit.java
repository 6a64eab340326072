/*
 * Handles the deposit-address command by sending a wait notice and then running
 * DogeApiIntegration.depositCommand on an async scheduler thread. That call gets the sender,
 * colors and tag, so it produces the success output itself. This class only adds the console
 * refusal and a generic error message.
 */
package me.galtalor.plugins.tips.command;

import me.galtalor.plugins.tips.ColorScheme;
import me.galtalor.plugins.tips.PluginTag;
import me.galtalor.plugins.tips.Tips;
import me.galtalor.plugins.tips.transaction.DogeApiIntegration;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandDeposit implements CommandExecutor{

	private Tips plugin;
	private ColorScheme cs;
	private PluginTag pluginTag;
	
	//Take the arguments for this command below
	public CommandDeposit(Tips instance, ColorScheme colorscheme, PluginTag plugintag){
		plugin = instance;
		cs = colorscheme;
		pluginTag = plugintag;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		sender.sendMessage(pluginTag.pluginTag()+cs.primary()+"Please wait a moment while we fetch you a new deposit address...");
        // The wait message goes out before the task runs, so even the console sees it before being
        // refused.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, contactDogeApi(sender, cmd, commandLabel, args));
		return true;
	}
	
	//NECESSARY FOR CONNECTING TO A WEBPAGE ASYNCHRONOUSLY (IF YOU DON'T IT WILL JUST HANG)
	private Runnable contactDogeApi(final CommandSender sender, Command cmd, String commandLabel, String[] args){
		return new Runnable(){
			@Override
            public void run(){
				if(!(sender instanceof Player)){
            		sender.sendMessage(pluginTag.pluginTag()+cs.error()+"Sorry, due restrictions with most economy plugins: Console cannot generate a deposit address. You must be in-game.");
            		return;
            	}
				DogeApiIntegration dai = new DogeApiIntegration(plugin);
            	
				try {
					// Any exception from the address request is caught, printed to the server log
					// and reported to the sender as one generic error.
					dai.depositCommand(sender, cs, pluginTag);
				} catch (Exception e) {
					e.printStackTrace();
					sender.sendMessage(pluginTag.pluginTag()+cs.error()+"Oh no! And error occured when trying to generate a deposit address for you... :(");
					return;
				}
				
			}
		};
	}

}
