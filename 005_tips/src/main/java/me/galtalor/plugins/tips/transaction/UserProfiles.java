/*
 * Keeps one YAML profile per player in a UserProfiles folder under the DogeTips plugin's data
 * folder. On first use it writes the player's name, an "invalid" deposit address and an amount of
 * 0. One call can then store a deposit or withdrawal address and read back the deposit address.
 */
package me.galtalor.plugins.tips.transaction;

import java.io.File;
import java.io.IOException;

import me.galtalor.plugins.tips.Tips;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class UserProfiles {

	public static Tips plugin;
	public static File pluginFolder;
	public static File userYamlFile;
	public static FileConfiguration userProfile;

	/**
	 * Sets the shared plugin that the failure branches below log through, so it must run before
	 * createProfile.
	 */
	public UserProfiles(Tips instance) {
		plugin = instance;
	}

	public static String createProfile(

			String playername, boolean changeDepositAddress, boolean getAddress, boolean changeAmount,
			boolean changeWithdrawAddress, double amount, String address)
			throws Exception {

        pluginFolder = new File(Bukkit.getPluginManager().getPlugin("DogeTips").getDataFolder(),"UserProfiles");
        userYamlFile = new File(pluginFolder, playername + ".yml");

		// Each call starts from an empty configuration, so no entries carry over from another
		// player's file.
		userProfile = new YamlConfiguration();

		if (!pluginFolder.exists()) {
			try {
				pluginFolder.mkdirs();
			} catch (Exception ex) {
				ex.printStackTrace();
				plugin.getLogger().info("Creation of folder:" + pluginFolder + "failed.");
			}
		}
		if (!userYamlFile.exists()) {
			try {
				userYamlFile.createNewFile();
				userProfile.load(userYamlFile);
				userProfile.createSection("PlayerName");
				userProfile.createSection("DepositAddress");
				userProfile.createSection("Amount");
				userProfile.set("PlayerName", playername);
				userProfile.set("DepositAddress", "invalid");
				userProfile.set("Amount", "0");
				userProfile.save(userYamlFile);

			} catch (IOException ioe) {
				ioe.printStackTrace();
				plugin.log("Can't create " + playername + ".yml in UserProfiles!");
			}
		}

		// If both flags are true, the address is saved as DepositAddress only.
		if (changeDepositAddress || changeWithdrawAddress) {
			// The given address is stored as the deposit or as the withdrawal address.
			String key = changeDepositAddress ? "DepositAddress" : "WithdrawAddress";

			try {

				// keep the other entries of an existing profile
				userProfile.load(userYamlFile);
				userProfile.set(key, address);
				userProfile.save(userYamlFile);

			} catch (IOException ioe) {
				ioe.printStackTrace();
				plugin.log("Can't edit " + playername + ".yml in UserProfiles!"
						+ " (tried to change \"" + key + "\")");
			}
		}

		if (getAddress) {

			// A load failure here is not caught and reaches the caller; without getAddress the
			// method returns an empty string.
			userProfile.load(userYamlFile);
			return userProfile.getString("DepositAddress");

		}
		return "";
	}

}
