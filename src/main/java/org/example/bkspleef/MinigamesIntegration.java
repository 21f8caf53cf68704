/*
 * Connects spleef to the BKMinigames plugin entirely through reflection, so none of its classes
 * are needed at compile time. At construction it reads config, fetches the API object through a
 * getAPI method, builds a Minigame whose handler is a dynamic proxy, and registers it; enabled
 * becomes true only if registration returns true. The record methods then look up recordWin,
 * recordLoss, recordKill or recordDeath by name on each call and pass the player's UUID with the
 * configured game id. Every reflective call catches its exceptions and logs a warning.
 */
package org.example.bkspleef;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Handles integration with BKMinigames plugin
 */
public class MinigamesIntegration {
    private final BKSpleef plugin;
    private Object bkMinigamesPlugin; // BKMinigames plugin instance
    private Object apiInstance; // BKMinigames API instance
    private boolean enabled;
    /**
     * Read from bkminigames.game-id (default spleef) before registration is tried; it is the key
     * sent with every stats call and to unregisterMinigame.
     */
    private String gameId;
    
    public MinigamesIntegration(BKSpleef plugin) {
        this.plugin = plugin;
        this.enabled = false;
        setupIntegration();
    }
    
    /**
     * Setup integration with BKMinigames
     */
    private boolean setupIntegration() {
        // One catch covers the reflective lookup and invocation of getAPI: a missing method, an
        // access failure or an exception thrown inside getAPI all end setup with enabled still
        // false.
        try {
            if (!plugin.getConfig().getBoolean("bkminigames.enabled", true)) {
                plugin.getLogger().info("BKMinigames integration disabled in config");
                return false;
            }
            
            // Check if BKMinigames is installed
            Plugin bkMinigamesPlugin = plugin.getServer().getPluginManager().getPlugin("BKMinigames");
            if (bkMinigamesPlugin == null) {
                plugin.getLogger().info("BKMinigames not found - stats tracking disabled");
                return false;
            }
            
            this.bkMinigamesPlugin = bkMinigamesPlugin;
            
            // Get the API instance using reflection
            java.lang.reflect.Method getAPIMethod = bkMinigamesPlugin.getClass().getMethod("getAPI");
            apiInstance = getAPIMethod.invoke(bkMinigamesPlugin);
            
            if (apiInstance == null) {
                plugin.getLogger().warning("Failed to get BKMinigames API instance");
                return false;
            }
            
            this.gameId = plugin.getConfig().getString("bkminigames.game-id", "spleef");
            
            // Register the minigame with BKMinigames using reflection
            String displayName = plugin.getConfig().getString("bkminigames.display-name", "Spleef");
            String description = plugin.getConfig().getString("bkminigames.description", 
                "Break blocks under other players to eliminate them!");
            int minPlayers = plugin.getConfig().getInt("bkminigames.min-players", 2);
            int maxPlayers = plugin.getConfig().getInt("bkminigames.max-players", 8);
            
            // Only a true result from registration sets enabled; a false result or a failed call
            // leaves every later stats method doing nothing.
            if (registerMinigame(gameId, displayName, minPlayers, maxPlayers, description)) {
                this.enabled = true;
                plugin.getLogger().info("Registered with BKMinigames as '" + gameId + "'");
                return true;
            }
            
            plugin.getLogger().warning("Failed to register with BKMinigames");
            return false;
            
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to setup BKMinigames integration: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Register the minigame using reflection
     */
    private boolean registerMinigame(String gameId, String displayName, int minPlayers, int maxPlayers, String description) {
        try {
            // Get the Minigame class
            Class<?> minigameClass = Class.forName("com.bkminigames.models.Minigame");
            
            // Create a handler that manages spleef games
            // The handler is an interface with startGame, isGameRunning, stopGame
            Class<?> handlerInterface = Class.forName("com.bkminigames.models.Minigame$MinigameHandler");
            // The proxy is defined with the handler interface's own class loader, so the generated
            // class can see that interface.
            Object handler = java.lang.reflect.Proxy.newProxyInstance(
                handlerInterface.getClassLoader(),
                new Class<?>[] { handlerInterface },
                (proxy, method, args) -> {
                    // Dispatch goes by method name alone; any name other than the three checked
                    // here falls through to return null.
                    if (method.getName().equals("startGame")) {
                        // Takes the first argument to be a Player array. No game is started here;
                        // players are only told to join through the command.
                        Player[] players = (Player[]) args[0];
                        // Tell players to use /spleef join
                        for (Player player : players) {
                            player.sendMessage("§6§lSpleef game starting! Use /spleef join to play!");
                        }
                        return null;
                    } else if (method.getName().equals("isGameRunning")) {
                        return false; // BKSpleef manages its own games
                    } else if (method.getName().equals("stopGame")) {
                        return null;
                    }
                    return null;
                }
            );
            
            // Create the Minigame instance using the constructor with handler
            java.lang.reflect.Constructor<?> minigameConstructor = minigameClass.getConstructor(
                String.class, String.class, int.class, int.class, String.class, handlerInterface
            );
            
            Object minigame = minigameConstructor.newInstance(
                gameId, displayName, minPlayers, maxPlayers, description, handler
            );
            
            // Register it
            java.lang.reflect.Method registerMethod = apiInstance.getClass().getMethod(
                "registerMinigame", minigameClass
            );
            
            // Reflection boxes a primitive boolean result, and a void method would give null,
            // which the next line counts as failure.
            Boolean result = (Boolean) registerMethod.invoke(apiInstance, minigame);
            return result != null && result;
            
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to register minigame: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Check if BKMinigames integration is enabled
     */
    public boolean isEnabled() {
        return enabled && apiInstance != null;
    }
    
    /**
     * Record a win for a player
     */
    public void recordWin(Player player) {
        if (!isEnabled()) {
            return;
        }
        
        try {
            // The method is looked up again by name and (UUID, String) signature on every call. If
            // it is missing or has a different signature, each event just logs a warning.
            java.lang.reflect.Method recordWinMethod = apiInstance.getClass().getMethod("recordWin", UUID.class, String.class);
            recordWinMethod.invoke(apiInstance, player.getUniqueId(), gameId);
            plugin.getLogger().info("Recorded win for " + player.getName() + " in BKMinigames");
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to record win: " + e.getMessage());
        }
    }
    
    /**
     * Record a loss for a player
     */
    public void recordLoss(Player player) {
        if (!isEnabled()) {
            return;
        }
        
        try {
            java.lang.reflect.Method recordLossMethod = apiInstance.getClass().getMethod("recordLoss", UUID.class, String.class);
            recordLossMethod.invoke(apiInstance, player.getUniqueId(), gameId);
            plugin.getLogger().info("Recorded loss for " + player.getName() + " in BKMinigames");
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to record loss: " + e.getMessage());
        }
    }
    
    /**
     * Record a kill for a player
     */
    public void recordKill(Player player) {
        if (!isEnabled()) {
            return;
        }
        
        try {
            java.lang.reflect.Method recordKillMethod = apiInstance.getClass().getMethod("recordKill", UUID.class, String.class);
            // Unlike recordWin and recordLoss, kill and death recording log nothing on success.
            recordKillMethod.invoke(apiInstance, player.getUniqueId(), gameId);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to record kill: " + e.getMessage());
        }
    }
    
    /**
     * Record a death for a player
     */
    public void recordDeath(Player player) {
        if (!isEnabled()) {
            return;
        }
        
        try {
            java.lang.reflect.Method recordDeathMethod = apiInstance.getClass().getMethod("recordDeath", UUID.class, String.class);
            recordDeathMethod.invoke(apiInstance, player.getUniqueId(), gameId);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to record death: " + e.getMessage());
        }
    }
    
    /**
     * Unregister from BKMinigames (called on disable)
     */
    public void unregister() {
        // Same condition as isEnabled; nothing is sent if registration never succeeded.
        if (enabled && apiInstance != null) {
            try {
                java.lang.reflect.Method unregisterMethod = apiInstance.getClass().getMethod("unregisterMinigame", String.class);
                unregisterMethod.invoke(apiInstance, gameId);
                plugin.getLogger().info("Unregistered from BKMinigames");
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to unregister from BKMinigames: " + e.getMessage());
            }
        }
    }
    
    /**
     * May be non-null even while isEnabled is false, because it is set before registration is
     * attempted.
     */
    public String getGameId() {
        return gameId;
    }
    
    /**
     * Returns the raw reflective API object, or null when setup stopped before getAPI ran, getAPI
     * threw, or it returned null.
     */
    public Object getAPI() {
        return apiInstance;
    }
}
