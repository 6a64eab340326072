// Stand-in for Bukkit's Player: an online player of the stand-in server; what it is sent is
// printed as [NAME] lines.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    private final Server server;
    private Location location;

    public Player(Server server, String name, Location location) {
        super(name);
        this.server = server;
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + getName() + "] ", message);
    }

    /** An operator has every permission; nobody else has any. */
    public boolean hasPermission(String permission) {
        return server.isOp(getName());
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location destination) {
        location = destination;
        server.print("[world] ", getName() + " teleported to " + destination);
        return true;
    }

    public void setHealth(double health) {
        if (health <= 0) {
            server.print("[world] ", getName() + " died");
        }
    }
}
