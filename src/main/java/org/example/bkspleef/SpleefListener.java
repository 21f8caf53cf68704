/*
 * Handles the in-world side of spleef: an admin with a wooden shovel right-clicks blocks to pick
 * the two corners that SpleefManager stores, and signs headed [SPLEEF] are checked and reformatted
 * when written, then reset their grid when right-clicked. On each move into a new block, it finds
 * which grid's X/Z column the player stands in, keeps that per player in playerInRegion to
 * announce entering and leaving, and eliminates players of an active game who drop more than two
 * blocks below the grid's lowest corner. All grid, selection and game state lives in
 * SpleefManager; the only state held here is the region map.
 */
package org.example.bkspleef;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;

public class SpleefListener implements Listener {
    private final BKSpleef plugin;
    private final SpleefManager spleefManager;
    /**
     * Holds the lowercased grid key as returned by SpleefGrid.getName for players standing in a
     * grid's column; players outside every grid have no entry, and the map is only read and
     * written in onPlayerMove.
     */
    private final Map<UUID, String> playerInRegion; // Track which region each player is in

    public SpleefListener(BKSpleef plugin, SpleefManager spleefManager) {
        this.plugin = plugin;
        this.spleefManager = spleefManager;
        this.playerInRegion = new HashMap<>();
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();

        // Check for wooden shovel
        if (player.getInventory().getItemInMainHand().getType() == Material.WOODEN_SHOVEL) {
            // A player holding the shovel without the permission returns here, so their
            // right-clicks on spleef signs are not handled either.
            if (!player.hasPermission("bkspleef.admin")) {
                return;
            }

            // Other actions with the shovel, or clicks on air, fall through to the sign check
            // below.
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK && block != null) {
                // Only handle main hand to prevent double firing
                if (event.getHand() != EquipmentSlot.HAND) {
                    return;
                }

                // Cancelling keeps the shovel click from acting on the clicked block.
                event.setCancelled(true);

                // shouldSetPos1 also clears pos2 when both corners are already set, so clicks
                // alternate pos1, pos2, pos1, pos2.
                if (spleefManager.shouldSetPos1(player)) {
                    // Set position 1
                    spleefManager.setPos1(player, block.getLocation());
                    player.sendMessage(ChatColor.GREEN + "Position 1 set! " +
                            ChatColor.GRAY + "(" + block.getX() + ", " +
                            block.getY() + ", " + block.getZ() + ")");
                    player.sendMessage(ChatColor.YELLOW + "Now right-click another block to set position 2.");
                } else {
                    // Set position 2
                    spleefManager.setPos2(player, block.getLocation());
                    player.sendMessage(ChatColor.GREEN + "Position 2 set! " +
                            ChatColor.GRAY + "(" + block.getX() + ", " +
                            block.getY() + ", " + block.getZ() + ")");
                    player.sendMessage(ChatColor.GOLD + "Now use /spleef create <name> <block> to create the grid!");
                    player.sendMessage(ChatColor.GRAY + "Or right-click another block to reselect position 1.");
                }
                return;
            }
        }

        // Check for spleef sign
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && block != null) {
            if (block.getState() instanceof Sign) {
                Sign sign = (Sign) block.getState();
                String[] lines = sign.getLines();

                // Only a sign whose first line is exactly the colored header written by
                // onSignChange matches, so a plain [SPLEEF] text that never passed through
                // onSignChange is ignored; no permission is checked here, so any player can reset
                // a grid this way.
                if (lines[0].equals(ChatColor.DARK_BLUE + "" + ChatColor.BOLD + "[SPLEEF]")) {
                    event.setCancelled(true);

                    // Extract grid name from line 2
                    String gridName = ChatColor.stripColor(lines[1]);

                    if (spleefManager.gridExists(gridName)) {
                        spleefManager.resetGrid(gridName);
                        player.sendMessage(ChatColor.GREEN + "Spleef grid " + ChatColor.GOLD + gridName +
                                ChatColor.GREEN + " has been reset!");
                    } else {
                        player.sendMessage(ChatColor.RED + "Grid not found: " + gridName);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        String[] lines = event.getLines();

        // Matching ignores case, so [spleef] also turns into a spleef sign.
        if (lines[0].equalsIgnoreCase("[SPLEEF]")) {
            if (!player.hasPermission("bkspleef.admin")) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "You need the bkspleef.admin permission to create spleef signs!");
                return;
            }

            // The name is checked as typed; gridExists lowercases it, so "Arena" finds a grid
            // saved as "arena".
            String gridName = lines[1];

            if (gridName.isEmpty()) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "You must specify a grid name on the second line!");
                return;
            }

            // Every rejection cancels the event, so the text the player entered is not applied to
            // the sign.
            if (!spleefManager.gridExists(gridName)) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "Grid not found: " + gridName);
                player.sendMessage(ChatColor.YELLOW + "Create it first with /spleef create " + gridName);
                return;
            }

            // Format the sign
            event.setLine(0, ChatColor.DARK_BLUE + "" + ChatColor.BOLD + "[SPLEEF]");
            event.setLine(1, ChatColor.GOLD + "" + ChatColor.BOLD + gridName);
            event.setLine(2, ChatColor.GREEN + "Right Click");
            event.setLine(3, ChatColor.GREEN + "To Reset");

            player.sendMessage(ChatColor.GREEN + "Spleef sign created successfully!");
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location to = event.getTo();
        Location from = event.getFrom();

        // Only check if actually moved to a new block
        if (to.getBlockX() == from.getBlockX() &&
                to.getBlockY() == from.getBlockY() &&
                to.getBlockZ() == from.getBlockZ()) {
            return;
        }

        String currentRegion = playerInRegion.get(player.getUniqueId());
        String newRegion = null;

        // Check if player is in any spleef region
        for (SpleefGrid grid : spleefManager.getAllGrids()) {
            if (isInRegion(to, grid)) {
                newRegion = grid.getName();
                break;
            }
        }

        // Entering a new region
        if (newRegion != null && !newRegion.equals(currentRegion)) {
            playerInRegion.put(player.getUniqueId(), newRegion);
            player.sendMessage(ChatColor.AQUA + "Entered Spleef Region: " +
                    ChatColor.GOLD + "" + ChatColor.BOLD + newRegion);
        }
        // Leaving a region
        else if (newRegion == null && currentRegion != null) {
            playerInRegion.remove(player.getUniqueId());

            // Check if player was active in a game
            SpleefGame game = spleefManager.getPlayerGame(player.getUniqueId());
            if (game != null && game.isActive()) {
                // Check if they fell off (went below the grid)
                SpleefGrid grid = game.getGrid();
                int minY = Math.min(grid.getPos1().getBlockY(), grid.getPos2().getBlockY());

                // If player fell below the grid level, eliminate them
                if (to.getBlockY() < minY - 2) {
                    game.eliminatePlayer(player.getUniqueId());
                    // Once elimination leaves the game inactive, endGame only removes it from the
                    // manager's map.
                    if (!game.isActive()) {
                        spleefManager.endGame(grid.getName());
                    }
                }
            } else {
                // Not in an active game, just show leave message
                player.sendMessage(ChatColor.GRAY + "Left Spleef Region: " + ChatColor.DARK_GRAY + currentRegion);
            }
        }

        // Check if player is in active game and falling
        SpleefGame game = spleefManager.getPlayerGame(player.getUniqueId());
        if (game != null && game.isActive()) {
            SpleefGrid grid = game.getGrid();
            int minY = Math.min(grid.getPos1().getBlockY(), grid.getPos2().getBlockY());

            // If player fell below the grid level by more than 2 blocks, consider them eliminated
            // (This handles cases where they don't trigger region exit)
            if (to.getBlockY() < minY - 2 && from.getBlockY() >= minY - 2) {
                game.eliminatePlayer(player.getUniqueId());
                if (!game.isActive()) {
                    spleefManager.endGame(grid.getName());
                }
            }
        }
    }

    /**
     * Returns true when loc is in the same world as pos1 and its block X and Z lie within the
     * corners' inclusive bounds, in any corner order; Y is not checked.
     */
    private boolean isInRegion(Location loc, SpleefGrid grid) {
        Location pos1 = grid.getPos1();
        Location pos2 = grid.getPos2();

        if (!loc.getWorld().equals(pos1.getWorld())) {
            return false;
        }

        int minX = Math.min(pos1.getBlockX(), pos2.getBlockX());
        int maxX = Math.max(pos1.getBlockX(), pos2.getBlockX());
        int minZ = Math.min(pos1.getBlockZ(), pos2.getBlockZ());
        int maxZ = Math.max(pos1.getBlockZ(), pos2.getBlockZ());

        return loc.getBlockX() >= minX && loc.getBlockX() <= maxX &&
                loc.getBlockZ() >= minZ && loc.getBlockZ() <= maxZ;
    }
}
