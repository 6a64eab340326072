// Stand-in for Bukkit's FileConfiguration: nested maps read and written by dotted paths, with
// defaults for what the file does not hold.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public abstract void load(File file) throws IOException;

    public abstract void save(File file) throws IOException;

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /** The jar's values are always read as defaults, so this needs nothing more. */
    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean copy) {
        return this;
    }

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    /** A null value removes the path. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        if (value == null) {
            map.remove(keys[keys.length - 1]);
        } else {
            map.put(keys[keys.length - 1], value);
        }
    }

    public void createSection(String path) {
        set(path, new LinkedHashMap<String, Object>());
    }
}
