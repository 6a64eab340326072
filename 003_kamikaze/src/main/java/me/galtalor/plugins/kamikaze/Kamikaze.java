/*
 * Plugin entry point that, when the server enables it, routes the "k" command to a CommandKamikaze
 * executor and logs its version.
 */
package me.galtalor.plugins.kamikaze;

import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public class Kamikaze extends JavaPlugin {

    @Override
	public void onEnable() {
	    // Bukkit finds "k" only if the plugin descriptor declares it.
	    getCommand("k").setExecutor(new CommandKamikaze());
	    getServer().getLogger().log(Level.INFO,"Kamikaze version " +
	    		this.getDescription().getVersion() +
	    		" enabled!");
	}
}
