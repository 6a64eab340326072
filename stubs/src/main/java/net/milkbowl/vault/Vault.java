// Stand-in for the Vault plug-in with an economy plug-in behind it: it registers an Economy that
// keeps the balances in memory, from 0, for as long as the server runs.
package net.milkbowl.vault;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, new Economy() {
            private final Map<String, Double> balances = new ConcurrentHashMap<>();

            @Override
            public double getBalance(String playerName) {
                return balances.getOrDefault(playerName.toLowerCase(), 0.0);
            }

            @Override
            public void withdrawPlayer(String playerName, double amount) {
                depositPlayer(playerName, -amount);
            }

            @Override
            public void depositPlayer(String playerName, double amount) {
                balances.merge(playerName.toLowerCase(), amount, Double::sum);
            }
        });
    }
}
