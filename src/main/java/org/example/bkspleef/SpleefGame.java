/*
 * Tracks one running spleef round on a grid: the players still standing, a per-player elimination
 * count, an active flag and the start time. eliminatePlayer shrinks the standing set, and once one
 * or no players remain it calls endGame. endGame names the last player as winner, rewards and
 * records results through the plugin's economy manager and minigames integration, and announces to
 * every starting player. The eliminations map gets its keys only in the constructor, so it also
 * serves as the roster of everyone who began, eliminated players included. endGame runs its body
 * once; later calls return at once.
 */
package org.example.bkspleef;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Represents an active spleef game
 */
public class SpleefGame {
    
    private final BKSpleef plugin;
    private final SpleefGrid grid;
    /**
     * A copy of the given players, so the caller's collection is not shared; entries leave only
     * through eliminatePlayer.
     */
    private final Set<UUID> activePlayers;
    /**
     * Holds one key per starting player, set to 0 in the constructor. recordKill only adds to
     * existing keys, so the key set never changes.
     */
    private final Map<UUID, Integer> eliminations;
    /**
     * Cleared by endGame and never set back to true in this class.
     */
    private boolean active;
    private long startTime;
    
    public SpleefGame(BKSpleef plugin, SpleefGrid grid, Collection<UUID> players) {
        this.plugin = plugin;
        this.grid = grid;
        this.activePlayers = new HashSet<>(players);
        this.eliminations = new HashMap<>();
        this.active = true;
        this.startTime = System.currentTimeMillis();
        
        // Initialize elimination counters
        for (UUID uuid : players) {
            eliminations.put(uuid, 0);
        }
    }
    
    public SpleefGrid getGrid() {
        return grid;
    }
    
    public boolean isPlayerInGame(UUID uuid) {
        return activePlayers.contains(uuid);
    }
    
    public boolean isActive() {
        return active;
    }
    
    public int getActivePlayerCount() {
        return activePlayers.size();
    }
    
    public Set<UUID> getActivePlayers() {
        // Returns a copy, so callers can loop over it while eliminations change the live set.
        return new HashSet<>(activePlayers);
    }
    
    /**
     * Eliminate a player from the game
     * @return true if player was eliminated
     */
    public boolean eliminatePlayer(UUID uuid) {
        // A player not in the game, or already eliminated, returns false with no messages or
        // stats, so repeated calls are harmless.
        if (!activePlayers.remove(uuid)) {
            return false;
        }
        
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            player.sendMessage(ChatColor.RED + "You've been eliminated!");
            player.sendMessage(ChatColor.GRAY + "Remaining players: " + ChatColor.YELLOW + activePlayers.size());
        }
        
        // Check for winner
        if (activePlayers.size() <= 1) {
            // The eliminated player is already removed, so the broadcast in the else branch skips
            // them. With three players, the first elimination leaves two and broadcasts; the
            // second leaves one and ends the game with that player as winner.
            endGame();
        } else {
            // Broadcast remaining players to all active players
            String eliminatedName = player != null ? player.getName() : uuid.toString();
            broadcastToActivePlayers(ChatColor.YELLOW + eliminatedName + ChatColor.GRAY + " was eliminated! " +
                ChatColor.YELLOW + activePlayers.size() + ChatColor.GRAY + " players remaining.");
        }
        
        // Record death in BKMinigames
        if (player != null && plugin.getMinigamesIntegration().isEnabled()) {
            // Runs after endGame may already have recorded this player's loss.
            plugin.getMinigamesIntegration().recordDeath(player);
        }
        
        return true;
    }
    
    /**
     * Record a player kill/elimination
     */
    public void recordKill(UUID uuid) {
        // Only players still standing get credit for an elimination.
        if (!isPlayerInGame(uuid)) {
            return;
        }
        
        // Adds one to the count the constructor set up for this player.
        eliminations.merge(uuid, 1, Integer::sum);
        
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            // Reward coins
            plugin.getEconomyManager().rewardKill(player);
            
            // Record kill in BKMinigames
            if (plugin.getMinigamesIntegration().isEnabled()) {
                plugin.getMinigamesIntegration().recordKill(player);
            }
        }
    }
    
    /**
     * Get number of eliminations for a player
     */
    public int getEliminations(UUID uuid) {
        return eliminations.getOrDefault(uuid, 0);
    }
    
    /**
     * Broadcast message to all active players
     */
    public void broadcastToActivePlayers(String message) {
        for (UUID uuid : activePlayers) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                player.sendMessage(message);
            }
        }
    }
    
    /**
     * End the game and announce results
     */
    public void endGame() {
        // Makes a second call do nothing, so the win, loss and reward steps below happen once per
        // game.
        if (!active) {
            return;
        }
        
        active = false;
        // Integer division truncates to whole seconds.
        long duration = (System.currentTimeMillis() - startTime) / 1000; // seconds
        
        // Find winner
        UUID winnerUuid = null;
        
        // There is a winner only when exactly one player remains. A stop while several stand, or
        // an elimination that leaves none, ends the game with no winner.
        if (activePlayers.size() == 1) {
            winnerUuid = activePlayers.iterator().next();
        }
        
        // Announce results
        if (winnerUuid != null) {
            Player winner = Bukkit.getPlayer(winnerUuid);
            // If the winner is offline, nothing is announced or rewarded, and the no-winner
            // message is skipped as well.
            if (winner != null) {
                String winnerName = winner.getName();
                
                // Broadcast to all players (both active and eliminated)
                broadcastToAllGamePlayers(ChatColor.GOLD + "━━━━━━━━━━━━━━━━━━━━━━━━━");
                broadcastToAllGamePlayers(ChatColor.GREEN + "" + ChatColor.BOLD + winnerName + 
                    ChatColor.GOLD + " won the spleef game!");
                broadcastToAllGamePlayers(ChatColor.GRAY + "Duration: " + ChatColor.YELLOW + duration + "s");
                
                int kills = eliminations.getOrDefault(winnerUuid, 0);
                // The elimination line appears only for a winner with at least one.
                if (kills > 0) {
                    broadcastToAllGamePlayers(ChatColor.GRAY + "Eliminations: " + ChatColor.YELLOW + kills);
                }
                
                broadcastToAllGamePlayers(ChatColor.GOLD + "━━━━━━━━━━━━━━━━━━━━━━━━━");
                
                // Reward winner
                plugin.getEconomyManager().rewardWin(winner);
                
                // Record win in BKMinigames
                if (plugin.getMinigamesIntegration().isEnabled()) {
                    plugin.getMinigamesIntegration().recordWin(winner);
                }
            }
        } else {
            broadcastToAllGamePlayers(ChatColor.GRAY + "Spleef game ended (no winner)");
        }
        
        // Record losses for all non-winners who were in the game
        for (UUID uuid : eliminations.keySet()) {
            // Every starting player except the winner gets a loss. When there is no winner,
            // uuid.equals(null) is false, so all of them do.
            if (!uuid.equals(winnerUuid)) {
                Player player = Bukkit.getPlayer(uuid);
                if (player != null && plugin.getMinigamesIntegration().isEnabled()) {
                    plugin.getMinigamesIntegration().recordLoss(player);
                }
            }
        }
        
        plugin.getLogger().info("Spleef game on grid '" + grid.getName() + "' ended after " + duration + " seconds");
    }
    
    /**
     * Broadcast message to all players who were in the game (includes eliminated)
     */
    private void broadcastToAllGamePlayers(String message) {
        // Uses the eliminations keys instead of activePlayers, so eliminated players also hear the
        // result.
        for (UUID uuid : eliminations.keySet()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                player.sendMessage(message);
            }
        }
    }
    
    /**
     * Get game duration in seconds
     */
    public long getDuration() {
        // Truncates like endGame, so 59999 ms reports 59.
        return (System.currentTimeMillis() - startTime) / 1000;
    }
}
