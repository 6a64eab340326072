package me.galtalor.plugins.kamikaze;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /k: the player who types it blows up where they stand, with an explosion of TNT's size,
 * and dies.
 */
public class CommandKamikaze implements CommandExecutor {

	// The power of a block of TNT's explosion.
	private static final float TNT_POWER = 4F;

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The console has no location to blow up.
		if (!(sender instanceof Player)) {
			sender.sendMessage("You must be a player to go kamikaze.");
			return true;
		}
		Player player = (Player) sender;
		player.getWorld().createExplosion(player.getLocation(), TNT_POWER);
		player.setHealth(0);
		return true;
	}
}
