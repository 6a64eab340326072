// Stand-in for Bukkit's ChatColor: the format codes that the plug-ins use.
package org.bukkit;

public enum ChatColor {
    BOLD('l'), ITALIC('o');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
