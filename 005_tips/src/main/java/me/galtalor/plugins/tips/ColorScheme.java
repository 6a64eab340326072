/*
 * Reads the primary, secondary and error color codes from the plugin config on each call, turning
 * each '&' into the section sign, and keeps the last result for toString.
 */
package me.galtalor.plugins.tips;

public class ColorScheme {

	
	private Tips plugin;
	private String lastColor;
	
	public ColorScheme(Tips instance) {
		plugin = instance;
	}
	
	@Override
	public String toString() {
		// Null until primary, secondary or error has run.
		return lastColor;
	}
	
	public String primary() {
		//primary color
		String primary = plugin.getConfig().getString("color-scheme.color-primary");
		lastColor = primary.replace('&', '\u00a7');
		return lastColor;
	}
	
	public String secondary() {
		//secondary color
		String secondary = plugin.getConfig().getString("color-scheme.color-secondary");
		lastColor = secondary.replace('&', '\u00a7');
		return lastColor;
	}
	
	public String error() {
		//error color
		String error = plugin.getConfig().getString("color-scheme.color-error");
		lastColor = error.replace('&', '\u00a7');
		return lastColor;
	}
	
	
}
