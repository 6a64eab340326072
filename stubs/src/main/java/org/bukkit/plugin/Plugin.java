// Stand-in for Bukkit's Plugin: what other plug-ins may ask of a plug-in.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();
}
