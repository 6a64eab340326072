// Stand-in for Bukkit's PlayerLoginEvent: a player logging in, with the server's verdict on it.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    public enum Result {
        ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER
    }

    private final InetAddress address;
    private final Result result;

    public PlayerLoginEvent(Player player, InetAddress address, Result result) {
        super(player);
        this.address = address;
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public InetAddress getAddress() {
        return address;
    }
}
