/*
 * Routes /spleef subcommands from players who hold bkspleef.admin to handlers that create, delete,
 * list, describe, start and stop spleef grids through the shared SpleefManager. onCommand turns
 * away non-players and players without the permission, lowercases the first argument and
 * dispatches on it. Every path returns true, so Bukkit never prints the command's plugin.yml usage
 * text. Create takes its two corners from a BKMinigames wand selection reached by reflection, or
 * else from the manager's own selection, and saves grids, as delete also does. Start collects
 * player UUIDs, either from the given names or from nearness to the grid's midpoint, and hands
 * them to the manager, which returns the running game.
 */
package org.example.bkspleef;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Command handler for /spleef commands
 */
public class SpleefCommand implements CommandExecutor {
    
    /**
     * Used only to reach the server, for plugin lookup, player lookup and the online player list.
     */
    private final BKSpleef plugin;
    /**
     * Shared owner of grids, per-player selections and running games; every handler reads or
     * changes state only through it.
     */
    private final SpleefManager spleefManager;
    
    public SpleefCommand(BKSpleef plugin, SpleefManager spleefManager) {
        this.plugin = plugin;
        this.spleefManager = spleefManager;
    }
    
    /**
     * The console check must come before the cast to Player below, and the permission check before
     * any argument is read. So a console sender or a player without permission never reaches a
     * subcommand.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players can use commands
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command!");
            return true;
        }
        
        Player player = (Player) sender;
        
        // Permission check
        if (!player.hasPermission("bkspleef.admin")) {
            player.sendMessage(ChatColor.RED + "You must have the bkspleef.admin permission!");
            return true;
        }
        
        if (args.length < 1) {
            sendUsage(player);
            return true;
        }
        
        String subCommand = args[0].toLowerCase();
        
        // Matching uses the lowercased first argument, so "CREATE" and "create" both work.
        // "remove" is an alias for delete and "end" an alias for stop.
        switch (subCommand) {
            case "create":
                return handleCreate(player, args);
            
            case "delete":
            case "remove":
                return handleDelete(player, args);
            
            case "list":
                return handleList(player);
            
            case "info":
                return handleInfo(player, args);
            
            case "start":
                return handleStart(player, args);
            
            case "stop":
            case "end":
                return handleStop(player, args);
            
            // An unknown subcommand shows the same help as an empty command.
            default:
                sendUsage(player);
                return true;
        }
    }
    
    /**
     * Handle /spleef create <grid name> [block type]
     */
    private boolean handleCreate(Player player, String[] args) {
        // Accepts only two or three arguments. "create arena" and "create arena STONE" pass, while
        // "create" or "create a b c" print the usage text.
        if (args.length < 2 || args.length > 3) {
            player.sendMessage(ChatColor.RED + "Usage: /spleef create <grid name> [block type]");
            player.sendMessage(ChatColor.GRAY + "Default block type: SNOW_BLOCK");
            return true;
        }
        
        String gridName = args[1];
        
        // Check if grid already exists
        if (spleefManager.gridExists(gridName)) {
            player.sendMessage(ChatColor.RED + "A grid with that name already exists!");
            player.sendMessage(ChatColor.YELLOW + "Use /spleef delete " + gridName + " to remove it first.");
            return true;
        }
        
        // Check if player has selection positions
        Location pos1 = null;
        Location pos2 = null;
        
        // Try BKMinigames selection first
        if (plugin.getServer().getPluginManager().getPlugin("BKMinigames") != null) {
            // Each BKMinigames method is looked up by name on the runtime class, so this plugin
            // needs no compile-time link to it. Any failure here leaves pos1 null so the internal
            // selection is tried: a missing method, a failed cast, or a null Boolean that throws
            // when unboxed.
            try {
                Plugin bkMinigames = plugin.getServer().getPluginManager().getPlugin("BKMinigames");
                if (bkMinigames != null && bkMinigames.isEnabled()) {
                    Object wandManager = bkMinigames.getClass().getMethod("getWandManager").invoke(bkMinigames);
                    Boolean hasComplete = (Boolean) wandManager.getClass().getMethod("hasCompleteSelection", Player.class).invoke(wandManager, player);
                    
                    if (hasComplete) {
                        pos1 = (Location) wandManager.getClass().getMethod("getPos1", Player.class).invoke(wandManager, player);
                        pos2 = (Location) wandManager.getClass().getMethod("getPos2", Player.class).invoke(wandManager, player);
                    }
                }
            } catch (Exception e) {
                // BKMinigames not available or selection not started, try internal
            }
        }
        
        // Fall back to internal selection
        if (pos1 == null && spleefManager.hasCompleteSelection(player)) {
            // Reached only while pos1 is still null. If the wand gave pos1 but a null pos2, this
            // fallback is skipped and the null check below rejects the command.
            pos1 = spleefManager.getPos1(player);
            pos2 = spleefManager.getPos2(player);
        }
        
        if (pos1 == null || pos2 == null) {
            player.sendMessage(ChatColor.RED + "You must select two positions first!");
            player.sendMessage(ChatColor.YELLOW + "Use /mg wand or right-click with a wooden shovel to select positions.");
            return true;
        }
        
        // Both positions must be in the same world
        if (!pos1.getWorld().equals(pos2.getWorld())) {
            // Reached when the corners lie in different worlds. handleInfo later takes the grid's
            // world from pos1 alone, which holds only because of this check.
            player.sendMessage(ChatColor.RED + "Both positions must be in the same world!");
            return true;
        }
        
        // Parse block type
        Material gridMaterial = Material.SNOW_BLOCK;
        // With no third argument the grid stays SNOW_BLOCK. The name is uppercased before the enum
        // lookup, so "white_wool" resolves to WHITE_WOOL. An unknown name throws
        // IllegalArgumentException, caught below. A known material that is not a block, such as an
        // item, is rejected by isBlock.
        if (args.length == 3) {
            try {
                gridMaterial = Material.valueOf(args[2].toUpperCase());
                if (!gridMaterial.isBlock()) {
                    player.sendMessage(ChatColor.RED + args[2] + " is not a valid block type!");
                    return true;
                }
            } catch (IllegalArgumentException e) {
                player.sendMessage(ChatColor.RED + "Invalid block type: " + args[2]);
                player.sendMessage(ChatColor.YELLOW + "Example block types: SNOW_BLOCK, WHITE_WOOL, STONE, etc.");
                return true;
            }
        }
        
        // Create the grid
        spleefManager.createGrid(gridName, pos1, pos2, gridMaterial);
        
        // Clear selection after grid creation
        spleefManager.clearSelection(player);
        
        // Save grids to file
        spleefManager.saveGrids();
        
        // Send success message
        player.sendMessage(ChatColor.GREEN + "Successfully created spleef grid: " + ChatColor.GOLD + gridName);
        player.sendMessage(ChatColor.GRAY + "Grid material: " + ChatColor.AQUA + gridMaterial.name());
        // Echoes the four sign rows the player is told to place, with this grid's name as the
        // second row.
        player.sendMessage(ChatColor.GRAY + "Place a sign with the format:");
        player.sendMessage(ChatColor.AQUA + "[SPLEEF]");
        player.sendMessage(ChatColor.AQUA + gridName);
        player.sendMessage(ChatColor.AQUA + "Right Click");
        player.sendMessage(ChatColor.AQUA + "To Reset");
        
        return true;
    }
    
    /**
     * Handle /spleef delete <grid name>
     */
    private boolean handleDelete(Player player, String[] args) {
        // Needs exactly a subcommand and one grid name.
        if (args.length != 2) {
            player.sendMessage(ChatColor.RED + "Usage: /spleef delete <grid name>");
            return true;
        }
        
        String gridName = args[1];
        
        if (!spleefManager.gridExists(gridName)) {
            player.sendMessage(ChatColor.RED + "Grid not found: " + gridName);
            return true;
        }
        
        // The grid is removed through the manager, and saveGrids is then called as in
        // handleCreate.
        spleefManager.deleteGrid(gridName);
        
        // Save grids to file
        spleefManager.saveGrids();
        
        player.sendMessage(ChatColor.GREEN + "Successfully deleted spleef grid: " + ChatColor.GOLD + gridName);
        player.sendMessage(ChatColor.YELLOW + "Note: Any signs pointing to this grid will no longer work.");
        
        return true;
    }
    
    /**
     * Handle /spleef list
     */
    private boolean handleList(Player player) {
        // An empty collection gets its own message instead of a header with no entries under it.
        if (spleefManager.getAllGrids().isEmpty()) {
            player.sendMessage(ChatColor.YELLOW + "No spleef grids exist yet.");
            return true;
        }
        
        player.sendMessage(ChatColor.GOLD + "=== Spleef Grids ===");
        // Prints one line per grid, its name followed by its material constant in brackets.
        for (SpleefGrid grid : spleefManager.getAllGrids()) {
            player.sendMessage(ChatColor.YELLOW + "• " + ChatColor.AQUA + grid.getName() + 
                ChatColor.GRAY + " (" + grid.getGridMaterial().name() + ")");
        }
        
        return true;
    }
    
    /**
     * Handle /spleef info <grid name>
     */
    private boolean handleInfo(Player player, String[] args) {
        if (args.length != 2) {
            player.sendMessage(ChatColor.RED + "Usage: /spleef info <grid name>");
            return true;
        }
        
        String gridName = args[1];
        SpleefGrid grid = spleefManager.getGrid(gridName);
        
        // getGrid returns null for an unknown name, and that is the only not-found check here.
        if (grid == null) {
            player.sendMessage(ChatColor.RED + "Grid not found: " + gridName);
            return true;
        }
        
        Location pos1 = grid.getPos1();
        Location pos2 = grid.getPos2();
        
        player.sendMessage(ChatColor.GOLD + "=== Grid Info: " + ChatColor.AQUA + grid.getName() + ChatColor.GOLD + " ===");
        player.sendMessage(ChatColor.YELLOW + "Material: " + ChatColor.WHITE + grid.getGridMaterial().name());
        // The world comes from pos1 alone; handleCreate refused corners in different worlds.
        player.sendMessage(ChatColor.YELLOW + "World: " + ChatColor.WHITE + pos1.getWorld().getName());
        player.sendMessage(ChatColor.YELLOW + "Position 1: " + ChatColor.WHITE + 
            pos1.getBlockX() + ", " + pos1.getBlockY() + ", " + pos1.getBlockZ());
        player.sendMessage(ChatColor.YELLOW + "Position 2: " + ChatColor.WHITE + 
            pos2.getBlockX() + ", " + pos2.getBlockY() + ", " + pos2.getBlockZ());
        
        // Sizes count both corner blocks. For example, x of 10 and 14 gives |10-14|+1 = 5, and
        // equal corners give 1.
        int sizeX = Math.abs(pos1.getBlockX() - pos2.getBlockX()) + 1;
        int sizeY = Math.abs(pos1.getBlockY() - pos2.getBlockY()) + 1;
        int sizeZ = Math.abs(pos1.getBlockZ() - pos2.getBlockZ()) + 1;
        
        player.sendMessage(ChatColor.YELLOW + "Size: " + ChatColor.WHITE + sizeX + "x" + sizeY + "x" + sizeZ + " blocks");
        
        return true;
    }
    
    /**
     * Handle /spleef start <grid name> [players]
     */
    private boolean handleStart(Player player, String[] args) {
        // Anything from two arguments up is accepted; arguments after the grid name are player
        // names.
        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Usage: /spleef start <grid name> [player1] [player2] ...");
            player.sendMessage(ChatColor.GRAY + "If no players specified, starts game with nearby players");
            return true;
        }
        
        String gridName = args[1];
        SpleefGrid grid = spleefManager.getGrid(gridName);
        
        if (grid == null) {
            player.sendMessage(ChatColor.RED + "Grid not found: " + gridName);
            return true;
        }
        
        // Check if grid already has an active game
        if (spleefManager.hasActiveGame(gridName)) {
            // Only one game may run per grid name, so a second start is refused until stop is
            // used.
            player.sendMessage(ChatColor.RED + "A game is already running on this grid!");
            player.sendMessage(ChatColor.YELLOW + "Use /spleef stop " + gridName + " to end it first.");
            return true;
        }
        
        // Get players
        Set<UUID> players = new LinkedHashSet<>();
        
        // The LinkedHashSet keeps argument order and drops repeats. So "start arena Bob Bob"
        // yields one entry and then fails the two-player check. Names that do not resolve are
        // reported and skipped, and do not abort the command.
        if (args.length > 2) {
            // Specified players
            for (int i = 2; i < args.length; i++) {
                Player p = plugin.getServer().getPlayer(args[i]);
                if (p != null) {
                    players.add(p.getUniqueId());
                } else {
                    player.sendMessage(ChatColor.YELLOW + "Player not found: " + args[i]);
                }
            }
        } else {
            // Auto-detect nearby players
            Location center = grid.getPos1().clone().add(grid.getPos2()).multiply(0.5);
            // The center is the midpoint of the corners; pos1 is cloned so the grid's stored
            // location is not changed. For example, (0,64,0) and (20,64,10) give (10,64,5). The
            // world check must come first because Location.distance throws across worlds. Anyone
            // strictly under 50 blocks away joins, the sender included.
            for (Player p : plugin.getServer().getOnlinePlayers()) {
                if (p.getWorld().equals(center.getWorld()) && 
                    p.getLocation().distance(center) < 50) {
                    players.add(p.getUniqueId());
                }
            }
        }
        
        // No players and a single player get separate messages, but both stop the start.
        if (players.isEmpty()) {
            player.sendMessage(ChatColor.RED + "No players found to start the game!");
            return true;
        }
        
        if (players.size() < 2) {
            player.sendMessage(ChatColor.RED + "Need at least 2 players to start a spleef game!");
            return true;
        }
        
        // Start the game
        SpleefGame game = spleefManager.startGame(gridName, players);
        
        // A null game from the manager counts as failure. The banner goes through the game, so
        // only its standing players receive it, while the sender gets the summary line above.
        if (game != null) {
            player.sendMessage(ChatColor.GREEN + "Started spleef game on " + ChatColor.GOLD + gridName + 
                ChatColor.GREEN + " with " + ChatColor.YELLOW + players.size() + ChatColor.GREEN + " players!");
            
            // Broadcast to players
            game.broadcastToActivePlayers(ChatColor.GOLD + "━━━━━━━━━━━━━━━━━━━━━━━━━");
            game.broadcastToActivePlayers(ChatColor.GREEN + "" + ChatColor.BOLD + "SPLEEF GAME STARTED!");
            game.broadcastToActivePlayers(ChatColor.GRAY + "Grid: " + ChatColor.YELLOW + gridName);
            game.broadcastToActivePlayers(ChatColor.GRAY + "Players: " + ChatColor.YELLOW + players.size());
            game.broadcastToActivePlayers(ChatColor.GOLD + "━━━━━━━━━━━━━━━━━━━━━━━━━");
        } else {
            player.sendMessage(ChatColor.RED + "Failed to start game!");
        }
        
        return true;
    }
    
    /**
     * Handle /spleef stop <grid name>
     */
    private boolean handleStop(Player player, String[] args) {
        // Needs exactly a subcommand and one grid name.
        if (args.length != 2) {
            player.sendMessage(ChatColor.RED + "Usage: /spleef stop <grid name>");
            return true;
        }
        
        String gridName = args[1];
        
        // Only a running game is checked; a grid that exists but is idle gets the same message as
        // an unknown name.
        if (!spleefManager.hasActiveGame(gridName)) {
            player.sendMessage(ChatColor.RED + "No active game on grid: " + gridName);
            return true;
        }
        
        spleefManager.endGame(gridName);
        
        player.sendMessage(ChatColor.GREEN + "Stopped spleef game on " + ChatColor.GOLD + gridName);
        
        return true;
    }
    
    /**
     * Prints the help text shown for an empty or unknown subcommand.
     */
    private void sendUsage(Player player) {
        player.sendMessage(ChatColor.GOLD + "=== BKSpleef Commands ===");
        player.sendMessage(ChatColor.YELLOW + "/spleef create <name> [material]" + ChatColor.GRAY + " - Create a spleef grid");
        player.sendMessage(ChatColor.YELLOW + "/spleef delete <name>" + ChatColor.GRAY + " - Delete a spleef grid");
        player.sendMessage(ChatColor.YELLOW + "/spleef list" + ChatColor.GRAY + " - List all spleef grids");
        player.sendMessage(ChatColor.YELLOW + "/spleef info <name>" + ChatColor.GRAY + " - View grid details");
        player.sendMessage(ChatColor.YELLOW + "/spleef start <name> [players]" + ChatColor.GRAY + " - Start a game");
        player.sendMessage(ChatColor.YELLOW + "/spleef stop <name>" + ChatColor.GRAY + " - Stop a game");
        player.sendMessage(ChatColor.GRAY + "Selection: Use " + ChatColor.AQUA + "/mg wand" + ChatColor.GRAY + " or a wooden shovel to select positions.");
    }
}
