/*
 * Hooks into a Vault economy provider once, at construction, and pays configurable money rewards
 * for spleef wins and eliminations. The hook succeeds only when economy.enabled is true (the
 * default), Vault is loaded and an Economy service is registered; otherwise both reward methods
 * return without effect. Each reward rereads its config keys at call time, so changed toggles and
 * amounts in the loaded config apply without rebuilding this object.
 */
package org.example.bkspleef;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Handles Vault economy integration for BKSpleef
 */
public class EconomyManager {
    private final BKSpleef plugin;
    private Economy economy;
    /**
     * Becomes true only at the end of a successful setupEconomy; any early exit leaves it false.
     */
    private boolean enabled;
    
    public EconomyManager(BKSpleef plugin) {
        this.plugin = plugin;
        this.enabled = false;
        setupEconomy();
    }
    
    /**
     * Setup Vault economy hook
     */
    private boolean setupEconomy() {
        // Check if economy rewards are enabled in config
        if (!plugin.getConfig().getBoolean("economy.enabled", true)) {
            plugin.getLogger().info("Economy rewards disabled in config");
            return false;
        }
        
        // Check if Vault is installed
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
            plugin.getLogger().info("Vault not found - economy rewards disabled");
            return false;
        }
        
        // Get economy provider
        RegisteredServiceProvider<Economy> rsp = plugin.getServer().getServicesManager()
            .getRegistration(Economy.class);
        
        // getRegistration gives null when Vault is loaded but no plugin has registered an Economy
        // service.
        if (rsp == null) {
            plugin.getLogger().warning("No economy provider found - economy rewards disabled");
            return false;
        }
        
        this.economy = rsp.getProvider();
        this.enabled = true;
        
        plugin.getLogger().info("Vault economy hooked: " + economy.getName());
        return true;
    }
    
    /**
     * Check if economy is available
     */
    public boolean isEnabled() {
        return enabled && economy != null;
    }
    
    /**
     * Reward a player for winning
     */
    public void rewardWin(Player player) {
        if (!isEnabled()) {
            return;
        }
        
        if (!plugin.getConfig().getBoolean("economy.win-reward.enabled", true)) {
            return;
        }
        
        double amount = plugin.getConfig().getDouble("economy.win-reward.amount", 100.0);
        
        // Zero or negative amounts skip both payment and message; for example, an amount of 0 in
        // config turns the win reward off just like setting its enabled flag to false.
        if (amount <= 0) {
            return;
        }
        
        economy.depositPlayer(player, amount);
        
        // The formatted amount appears only in the built-in default text; a message set under this
        // config key is sent as written, with no amount filled in.
        String message = plugin.getConfig().getString("messages.economy.win-reward",
            "§a§l+ §6" + economy.format(amount) + " §afor winning!");
        player.sendMessage(message);
        
        plugin.getLogger().info("Rewarded " + player.getName() + " " + economy.format(amount) + " for winning spleef");
    }
    
    /**
     * Reward a player for a kill
     */
    public void rewardKill(Player player) {
        if (!isEnabled()) {
            return;
        }
        
        if (!plugin.getConfig().getBoolean("economy.kill-reward.enabled", true)) {
            return;
        }
        
        // Same gating and flow as rewardWin, but with the kill-reward keys and a default of 10.0.
        double amount = plugin.getConfig().getDouble("economy.kill-reward.amount", 10.0);
        
        if (amount <= 0) {
            return;
        }
        
        economy.depositPlayer(player, amount);
        
        String message = plugin.getConfig().getString("messages.economy.kill-reward",
            "§a§l+ §6" + economy.format(amount) + " §afor elimination!");
        player.sendMessage(message);
        
        plugin.getLogger().info("Rewarded " + player.getName() + " " + economy.format(amount) + " for spleef elimination");
    }
    
    /**
     * Get the economy instance
     */
    public Economy getEconomy() {
        return economy;
    }
}
