/*
 * Handles the set-withdraw-address command by storing the first argument as the player's
 * withdrawal address in UserProfiles. The address is saved exactly as typed, with no format check,
 * and any further arguments are ignored. The console is refused, and a missing argument returns
 * false so Bukkit prints the usage line.
 */
package me.galtalor.plugins.tips.command;

import me.galtalor.plugins.tips.ColorScheme;
import me.galtalor.plugins.tips.PluginTag;
import me.galtalor.plugins.tips.transaction.UserProfiles;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandSetwithdraw implements CommandExecutor{

	private ColorScheme cs;
	private PluginTag pluginTag;

	//Take the arguments for this command below
	public CommandSetwithdraw(ColorScheme colorscheme, PluginTag plugintag){
		cs = colorscheme;
		pluginTag = plugintag;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(!(sender instanceof Player)){
			sender.sendMessage(pluginTag.pluginTag()+cs.error()+"Sorry, you must be a player to set your withdraw address.");
			return true;
		}
		if(args.length > 0){
			String address = args[0];
			try {
				// This flag pattern, which passes the address as the last argument, is the call
				// that saves a withdrawal address. The deposit check uses a different pattern to
				// read the deposit address.
				UserProfiles.createProfile(sender.getName(),false,false,false,true,0.0,address);
			} catch (Exception e) {
				e.printStackTrace();
				sender.sendMessage(pluginTag.pluginTag()+cs.error()+"Oh no! Could not change your withdrawal address! (yup: error)");
				return true;
			}
			// This confirmation is reached only when createProfile did not throw.
			sender.sendMessage(pluginTag.pluginTag()+cs.primary()+"Save withdrawal address: "+cs.secondary()+address);
			return true;
		}
		else{
			sender.sendMessage(pluginTag.pluginTag()+cs.error()+"Not enough arguments.");
			return false;
		}
	}
}
