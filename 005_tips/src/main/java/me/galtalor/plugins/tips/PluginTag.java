/*
 * Builds the plugin's message prefix: brackets in the secondary color, the name in the primary
 * color, and a trailing space.
 */
package me.galtalor.plugins.tips;

public class PluginTag {

	
	private Tips plugin;
	
	public PluginTag(Tips instance) {
		plugin = instance;
	}
	
	public String pluginTag() {
		ColorScheme cs = new ColorScheme(plugin);
		String color_primary = cs.primary();
		String color_secondary = cs.secondary();
		return color_secondary + "[" + color_primary + "DogeTips" + color_secondary + "] ";
	}
	
}
