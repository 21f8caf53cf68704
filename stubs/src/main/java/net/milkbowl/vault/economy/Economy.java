// Stand-in for Vault's Economy service (stubs/, not Vault's API); standin.VaultEconomy provides it.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    String getName();

    void depositPlayer(Player player, double amount);

    String format(double amount);
}
