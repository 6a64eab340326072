/*
 * Bukkit plugin entry point: on enable it registers one PlayerListeners instance with the server's
 * plugin manager, between two info messages on the shared "Minecraft" logger.
 */
package me.galtalor.plugins.easylogs;

import java.util.logging.Logger;

import me.galtalor.plugins.easylogs.listeners.PlayerListeners;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class EasyLogs extends JavaPlugin {

    private Logger logger = Logger.getLogger("Minecraft");

    @Override
    public void onEnable() {
        log("Enabling...");
        registerEvents();
        log("Enabled!");
    }

    private void registerEvents() {
        getServer().getPluginManager().registerEvents(new PlayerListeners(), this);
    }

    private void log(String message) {
        PluginDescriptionFile descFile = this.getDescription();
        // The prefix is rebuilt from the plugin.yml name and version on each call, giving "[name
        // vversion] message".
        logger.info("[" + descFile.getName() + " v" + descFile.getVersion() + "] " + message);
    }
}
