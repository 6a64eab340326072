// Stand-in for Bukkit's AsyncPlayerPreLoginEvent: a connection before any player exists, with the
// server's verdict on it.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.event.Event;

public class AsyncPlayerPreLoginEvent extends Event {
    public enum Result {
        ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER
    }

    private final InetAddress address;
    private final Result loginResult;

    public AsyncPlayerPreLoginEvent(InetAddress address, Result loginResult) {
        this.address = address;
        this.loginResult = loginResult;
    }

    public InetAddress getAddress() {
        return address;
    }

    public Result getLoginResult() {
        return loginResult;
    }
}
