/*
 * Checks, charges and pays player balances by name, sending each call to a Vault economy or, when
 * one is set, the plugin's own economy.
 */
package me.galtalor.plugins.tips.transaction;

import me.galtalor.plugins.tips.Tips;
import me.galtalor.plugins.tips.no_vault_econ.NoVaultEconomy;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

public class EconomyTips {
	
	private Economy econ = Tips.econ;
	private NoVaultEconomy nvEcon = Tips.nvEcon;
	/**
	 * Fixed when the object is built from the static Tips fields, so a later change to Tips.nvEcon
	 * is not seen.
	 */
	private boolean useVault = (nvEcon == null);
	
	public EconomyTips() {}
	
	public boolean canAfford(Player player, double value){
		double bal, difference;
		bal = useVault ? econ.getBalance(player.getName()) : nvEcon.get(player.getName()).doubleValue();
		difference = bal - value;
		// A balance exactly equal to the price counts as affordable, e.g. 10 against 10.
		if (difference >= 0){
			return true;
		}
		return false;
	}
	
	
	public boolean chargePlayer(Player player, double value){
		// Nothing is withdrawn unless the balance covers the value, and false is returned instead.
		if (canAfford(player, value)){
			if (useVault) 
				econ.withdrawPlayer(player.getName(), value);
			else
				nvEcon.subtract(player.getName(), value);
			return true;
		}
		return false;
	}
	
	public void payPlayer(String playerName, double value){
		if (useVault)
			econ.depositPlayer(playerName, value);
		else
			nvEcon.add(playerName, value);
	}
	public double getBalance(Player player){
		return useVault ? econ.getBalance(player.getName()) : nvEcon.get(player.getName()).doubleValue();
	}
}
