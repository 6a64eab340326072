// Stand-in for Bukkit's JavaPlugin: a plug-in's description, data folder, commands and config.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    // What create hands to the constructor: the field initialisers of a plug-in already use them.
    private static PluginDescriptionFile nextDescription;
    private static File nextDataFolder;

    private final PluginDescriptionFile description = nextDescription;
    private final File dataFolder = nextDataFolder;
    private final List<PluginCommand> commands = new ArrayList<>();
    private FileConfiguration config;
    private boolean enabled;

    protected JavaPlugin() {
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Map<String, Object> values = command.getValue() == null ? Map.of() : command.getValue();
            @SuppressWarnings("unchecked")
            List<String> aliases = (List<String>) values.getOrDefault("aliases", List.of());
            commands.add(new PluginCommand(command.getKey(), aliases, String.valueOf(values.getOrDefault("usage", ""))));
        }
    }

    /** Creates the plug-in's main class, with the description and data folder known from the start. */
    public static synchronized JavaPlugin create(Class<?> main, PluginDescriptionFile description, File dataFolder)
            throws ReflectiveOperationException {
        nextDescription = description;
        nextDataFolder = dataFolder;
        return (JavaPlugin) main.getDeclaredConstructor().newInstance();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        if (enabled != enable) {
            enabled = enable;
            getLogger().info((enable ? "Enabling " : "Disabling ") + getName() + " v" + description.getVersion());
            if (enable) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Logger getLogger() {
        // A plain logger named after the plug-in, where Bukkit's PluginLogger also prefixes each
        // record with the plug-in's name.
        return Logger.getLogger(getName());
    }

    /** The command declared under this name or alias, or null. */
    public PluginCommand getCommand(String name) {
        for (PluginCommand command : commands) {
            if (command.getName().equalsIgnoreCase(name) || command.getAliases().contains(name.toLowerCase())) {
                return command;
            }
        }
        return null;
    }

    /** The data folder's config.yml, with the jar's config.yml as its defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                config = new YamlConfiguration();
                File file = new File(dataFolder, "config.yml");
                if (file.exists()) {
                    config.load(file);
                }
                InputStream jarConfig = getClass().getClassLoader().getResourceAsStream("config.yml");
                if (jarConfig != null) {
                    YamlConfiguration defaults = new YamlConfiguration();
                    defaults.load(jarConfig);
                    config.setDefaults(defaults);
                }
            } catch (IOException e) {
                // An I/O failure throws here, where Bukkit logs it and keeps an empty
                // configuration.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    /** Copies the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            try (InputStream jarConfig = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                dataFolder.mkdirs();
                // With no config.yml in the jar, this throws NullPointerException, where Bukkit
                // throws IllegalArgumentException.
                Files.copy(jarConfig, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
