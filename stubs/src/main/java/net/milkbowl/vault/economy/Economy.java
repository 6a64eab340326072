// Stand-in for Vault's Economy service: balances by player name.
package net.milkbowl.vault.economy;

public interface Economy {
    double getBalance(String playerName);

    void withdrawPlayer(String playerName, double amount);

    void depositPlayer(String playerName, double amount);
}
