/*
 * Lets a player with anonchat.use chat anonymously: a message starting with '!' is shown through a
 * fixed format without the sender's name, and one with only spaces after the '!' is cancelled.
 * Enabling registers the plugin as its own listener.
 */
package me.galtalor.plugins.anonchat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AnonChat extends JavaPlugin implements Listener {

    void log(String message) {
        getLogger().info("[" + getDescription().getPrefix() + " v" + getDescription().getVersion() + "] " + message);
    }


    public void onEnable() {
        log("Enabling AnonChat, by quietlark. Prefix messages with '!' to chat anonymously. Permission: anonchat.use");
        getServer().getPluginManager().registerEvents(this, this);
    }


    @EventHandler(priority = EventPriority.MONITOR)
    void onPlayerChat(AsyncPlayerChatEvent event) {
        String msg = event.getMessage();

        if (msg.charAt(0) == '!' && event.getPlayer().hasPermission("anonchat.use")) {
            String newMessage = msg.substring(msg.indexOf('!') + 1).replace("\\s+", "");
            // For example "!  " leaves "  ", which is empty once spaces are removed, so the event
            // is cancelled rather than sending a blank line.
            if (!newMessage.replace(" ", "").equals("")) {
                // The chat format is a format string, so '%' in the message must be escaped
                event.setFormat("\u00A77(?) !\u00A7r\u00A7f" + newMessage.replace("%", "%%"));
            } else {
                event.setCancelled(true);
            }
        }
    }
}
