/*
 * Plugin entry point: on enable it writes the default config, keeps any installed BKPermissions
 * plugin, builds the economy, minigame-stats and spleef-game managers, and wires the spleef
 * command and event listener to the game manager. On disable it ends games, saves grids and
 * unregisters from BKMinigames. The getters hand these shared objects to other classes.
 */
package org.example.bkspleef;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class BKSpleef extends JavaPlugin {
    
    private SpleefManager spleefManager;
    private EconomyManager economyManager;
    private MinigamesIntegration minigamesIntegration;
    /**
     * Stays null when BKPermissions is not installed; as an Object it needs none of that plugin's
     * classes at compile time.
     */
    private Object permissionsPlugin; // BKPermissions plugin (if available)
    
    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();
        
        // Check for BKPermissions
        Plugin bkPerms = getServer().getPluginManager().getPlugin("BKPermissions");
        if (bkPerms != null) {
            permissionsPlugin = bkPerms;
            getLogger().info("Hooked into BKPermissions!");
        }
        
        // Initialize economy manager
        economyManager = new EconomyManager(this);
        
        // Initialize minigames integration
        minigamesIntegration = new MinigamesIntegration(this);
        
        // Initialize spleef manager
        spleefManager = new SpleefManager(this);
        
        // Register command
        getCommand("spleef").setExecutor(new SpleefCommand(this, spleefManager));
        
        // Register listener
        getServer().getPluginManager().registerEvents(new SpleefListener(this, spleefManager), this);
        
        getLogger().info("BKSpleef has been enabled!");
    }
    
    @Override
    public void onDisable() {
        // End all games
        if (spleefManager != null) {
            spleefManager.endAllGames();
            spleefManager.saveGrids();
        }
        
        // Unregister from minigames
        if (minigamesIntegration != null) {
            minigamesIntegration.unregister();
        }
        
        getLogger().info("BKSpleef has been disabled!");
    }
    
    public SpleefManager getSpleefManager() {
        return spleefManager;
    }
    
    public EconomyManager getEconomyManager() {
        return economyManager;
    }
    
    public MinigamesIntegration getMinigamesIntegration() {
        return minigamesIntegration;
    }
    
    public Object getPermissionsPlugin() {
        return permissionsPlugin;
    }
}
