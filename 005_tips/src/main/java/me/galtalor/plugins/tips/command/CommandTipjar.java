/*
 * Shows a player the balance EconomyTips holds for them, while a non-player sender gets a refusal,
 * and both cases report the command as handled.
 */
package me.galtalor.plugins.tips.command;

import me.galtalor.plugins.tips.ColorScheme;
import me.galtalor.plugins.tips.PluginTag;
import me.galtalor.plugins.tips.Tips;
import me.galtalor.plugins.tips.transaction.EconomyTips;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandTipjar implements CommandExecutor {
	private ColorScheme cs;
	private PluginTag pluginTag;
	private EconomyTips econ;
	
	public CommandTipjar(Tips instance, ColorScheme colorscheme, PluginTag plugintag){
		cs = colorscheme;
		pluginTag = plugintag;
		econ = instance.getEcon();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		if (!(sender instanceof Player)){
			sender.sendMessage(pluginTag.pluginTag() + cs.error() + "Sorry, console doesn't have a TipJar.");
			return true;
		}
		Player player = (Player) sender;
		// Nothing is cached here, so each use asks econ.getBalance for the current figure.
		player.sendMessage(pluginTag.pluginTag() + cs.primary() + "Your TipJar contains: " + cs.secondary() + econ.getBalance(player) + cs.primary() + " DOGE");
		return true;
	}
}
