/*
 * Handles the info command: it answers with one fixed, colored help text built from the
 * ColorScheme. It ignores arguments and always returns true, so Bukkit never shows the command's
 * usage line.
 */
package me.galtalor.plugins.tips.command;

import me.galtalor.plugins.tips.ColorScheme;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandDogetips implements CommandExecutor{

	private ColorScheme cs;
	//Take the arguments for this command below
	public CommandDogetips(ColorScheme colorscheme){
		cs = colorscheme;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		sender.sendMessage(helpMessage());
		return true;
	}
	
	/**
	 * The text is rebuilt on each call, so changes to the color scheme take effect without
	 * re-registering. Each "\n" starts a new chat line, and "\n \n" adds a spacer line holding a
	 * single space.
	 */
	private String helpMessage(){
		StringBuilder helpmsg = new StringBuilder();
		helpmsg.append(cs.secondary()+"\n|---------------------{"+cs.primary()+"DogeTips"+cs.secondary()+"}---------------------|");
		helpmsg.append("\n");
		helpmsg.append(cs.primary()+"A Dogecoin tipping plugin coded by "+cs.error()+"TipsDev"+cs.primary()+".");
		helpmsg.append("\n");
		helpmsg.append(cs.primary()+"Download DogeTips @ \n"+cs.error()+"http://dev.bukkit.org/bukkit-plugins/dogetips/");
		helpmsg.append("\n \n");
		helpmsg.append(cs.primary()+"For Commands, Type \""+cs.secondary()+"/help DogeTips"+cs.primary()+"\"");
		helpmsg.append("\n \n");
		helpmsg.append(cs.primary()+"Feeling generous? Why not tip me (TipsDev) some Doge for my loss of sleep in coding? :)");
		helpmsg.append("\n");
		helpmsg.append(cs.primary()+"To tip me: \n"+ cs.secondary()+"/withdraw DExampleTipAddress000000000000000  <amount>");
		helpmsg.append("\n \n");
		helpmsg.append(cs.primary()+"Or you can tip straight from your wallet, if you like. \nClick to copy (remove the http:// and .example):");
		helpmsg.append("\n");
		helpmsg.append(cs.secondary()+"http://DExampleTipAddress000000000000000.example");
		helpmsg.append("\n \n");
		// The ITALIC code applies from here to the end of this sentence. The next append begins
		// with a fresh color from the scheme.
		helpmsg.append(cs.secondary()+"Just an FYI: "+ChatColor.ITALIC.toString()+"DogeAPI auto-subtracts 0.5% transaction fee. This does not go to me.");
		helpmsg.append("\n");
		helpmsg.append(cs.secondary()+"|---------------------------------------------------|");
		return helpmsg.toString();
	}

	
}
