/*
 * Bukkit listener that turns chat, commands, block breaks and places, bucket emptying,
 * flint-and-steel use, and login and quit events into log lines through one shared FormatLog.
 * Every handler runs at MONITOR priority, so it reads the event after handlers at other priorities
 * have run. Refused logins are logged by address from the pre-login event. Successful ones are
 * logged by name from the login event.
 */
package me.galtalor.plugins.easylogs.listeners;

import me.galtalor.plugins.easylogs.io.FormatLog;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListeners implements Listener {

    /**
     * One FormatLog serves every handler, including the chat handler, which Bukkit may call off
     * the main thread.
     */
    private FormatLog log = new FormatLog();

    @EventHandler(priority = EventPriority.MONITOR)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
        // The message is read at MONITOR, so it includes any change other handlers made to it.
        String message = event.getMessage();
        String player = event.getPlayer().getName();
        log.chat(player, message);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // The command text includes its leading slash and arguments, e.g. "/home base".
        String message = event.getMessage();
        String player = event.getPlayer().getName();
        log.command(player, message);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent event) {
        Location loc = event.getBlock().getLocation();
        // getX, getY and getZ return doubles, so an entry reads like "Broke STONE @ (10.0, 64.0,
        // -3.0)".
        String message = "Broke " + event.getBlock().getType().toString() +
                " @ (" + loc.getX() + ", " + loc.getY() + ", " + loc.getZ() + ")";
        String player = event.getPlayer().getName();
        log.blockChange(player, message);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent event) {
        Location loc = event.getBlock().getLocation();
        // getBlock here is the newly placed block, so its type is the placed material.
        String message = "Placed " + event.getBlock().getType().toString() +
                " @ (" + loc.getX() + ", " + loc.getY() + ", " + loc.getZ() + ")";
        String player = event.getPlayer().getName();
        log.blockChange(player, message);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerEmptyBucket(PlayerBucketEmptyEvent event) {
        // The position logged is the block that was clicked, not the spot where the liquid lands,
        // and getBucket names the bucket item.
        Location loc = event.getBlockClicked().getLocation();
        String message = "Used " + event.getBucket().toString() +
                " @ (" + loc.getX() + ", " + loc.getY() + ", " + loc.getZ() + ")";
        String player = event.getPlayer().getName();
        log.blockChange(player, message);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Clicking air yields no block to log a location for
        if (event.getMaterial().equals(Material.FLINT_AND_STEEL) && event.getClickedBlock() != null) {
            // This logs whenever flint and steel is in hand and a block is clicked, with either
            // button.
            Location loc = event.getClickedBlock().getLocation();
            String message = "Used " + event.getMaterial().toString() +
                    " @ (" + loc.getX() + ", " + loc.getY() + ", " + loc.getZ() + ")";
            String player = event.getPlayer().getName();
            log.blockChange(player, message);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        // InetAddress.toString yields "hostname/ip" with an empty hostname when unresolved, so
        // entries usually start with a slash.
        String ipaddr = event.getAddress().toString();
        AsyncPlayerPreLoginEvent.Result login = event.getLoginResult();
        // The player name is not used here: the address fills the player slot in the line.
        String message = null;

        switch (login) {
            case KICK_FULL:
                message = "Disconnected. Reason: SERVER FULL";
                log.playerDisconnect(ipaddr, message);
                break;
            case KICK_BANNED:
                message = "Disconnected. Reason: BANNED";
                log.playerDisconnect(ipaddr, message);
                break;
            case KICK_WHITELIST:
                message = "Disconnected. Reason: NOT WHITELISTED";
                log.playerDisconnect(ipaddr, message);
                break;
            case KICK_OTHER:
                message = "Disconnected. Reason: UNSPECIFIED";
                log.playerDisconnect(ipaddr, message);
                break;
            // ALLOWED logins log nothing here. onPlayerLogin records them once they pass the later
            // checks.
            default:
                break;
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLogin(PlayerLoginEvent event) {
        // A refused login (banned, not whitelisted, server full) never connects.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        String player = event.getPlayer().getName();
        // Here the address is the connecting client, placed in the message text while the name
        // fills the player slot.
        String ipaddr = event.getAddress().toString();
        String message = "Connected. IP: " + ipaddr;
        log.playerConnect(player, message);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        String player = event.getPlayer().getName();
        String quitmsg = event.getQuitMessage();
        // If the quit message is null, for example cleared by another handler, concatenation
        // writes "Quit. "null"".
        String message = "Quit. \"" + quitmsg + "\"";
        log.playerDisconnect(player, message);
    }
}
