// Stand-in for MCStats' MetricsLite: no statistics server can be reached here, so it sends nothing.
package org.mcstats;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class MetricsLite {

    public MetricsLite(Plugin plugin) throws IOException {
    }

    /** Starts nothing, and says so. */
    public boolean start() {
        return false;
    }
}
