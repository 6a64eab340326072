package me.galtalor.plugins.tips;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

public class EconomyTips {
	/**
	 * Read once when this object is built, so a later change to Tips.econ is not seen here.
	 */
	public Economy econ = Tips.econ;

	// Check to see if player has enough money
	public boolean canAfford(Player player, double value) {
		double bal = econ.getBalance(player.getName());
		double difference = (bal - value);
		// A balance exactly equal to the price counts as affordable.
		if (difference >= 0) {
			return true;
		} else {
			return false;
		}
	}

	// Charge the player if they can afford it
	public boolean chargePlayer(Player player, double value) {
		if (canAfford(player, value)) {
			econ.withdrawPlayer(player.getName(), value);
			return true;
		} else {
			return false;
		}
	}

	// Pay the player
	public void payPlayer(String playerName, double value) {
		econ.depositPlayer(playerName, value);
	}
	
	// Returns the amount of money the player has
	public double getBalance(Player player) {
		return econ.getBalance(player.getName());
	}
}
