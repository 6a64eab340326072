// Stand-in for a Bukkit world: what happens in it is printed as a [world] line.
package org.bukkit;

public class World {
    private final Server server;

    World(Server server) {
        this.server = server;
    }

    public void createExplosion(Location location, float power) {
        server.print("[world] ", "Explosion of power " + power + " at " + location);
    }
}
