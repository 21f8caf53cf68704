/*
 * Keeps all spleef state for the plugin: per-player corner selections keyed by UUID, grids and
 * running games keyed by lowercased grid name, and the persisted grid list in grids.yml inside the
 * plugin's data folder. Construction creates the data folder if needed and loads grids from the
 * file; saveGrids rewrites the whole file from memory. Grids whose world is not loaded are kept
 * only as raw configuration so that saving does not drop them. Games are started on a grid after
 * it is reset, looked up by grid or by player, and removed from the active map when ended.
 */
package org.example.bkspleef;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SpleefManager {
    private final BKSpleef plugin;
    private final Map<String, SpleefGrid> grids;
    private final Map<UUID, Location> pos1Selections;
    private final Map<UUID, Location> pos2Selections;
    private final Map<String, SpleefGame> activeGames;
    /**
     * Raw configuration values of grids skipped by loadGrids, under the name key as it appeared in
     * the file; they are never turned into SpleefGrid objects.
     */
    private final Map<String, Object> unloadedGrids;
    private final File gridsFile;
    private FileConfiguration gridsConfig;

    public SpleefManager(BKSpleef plugin) {
        this.plugin = plugin;
        this.grids = new HashMap<>();
        this.pos1Selections = new HashMap<>();
        this.pos2Selections = new HashMap<>();
        this.activeGames = new HashMap<>();
        this.unloadedGrids = new HashMap<>();

        // Initialize grids file
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        this.gridsFile = new File(plugin.getDataFolder(), "grids.yml");

        loadGrids();
    }

    public void setPos1(Player player, Location location) {
        pos1Selections.put(player.getUniqueId(), location);
    }

    public void setPos2(Player player, Location location) {
        pos2Selections.put(player.getUniqueId(), location);
    }

    public Location getPos1(Player player) {
        return pos1Selections.get(player.getUniqueId());
    }

    public Location getPos2(Player player) {
        return pos2Selections.get(player.getUniqueId());
    }

    public boolean hasCompleteSelection(Player player) {
        return pos1Selections.containsKey(player.getUniqueId()) &&
                pos2Selections.containsKey(player.getUniqueId());
    }

    public void clearSelection(Player player) {
        pos1Selections.remove(player.getUniqueId());
        pos2Selections.remove(player.getUniqueId());
    }

    /**
     * The answer also changes state: with both corners set, pos2 is cleared, so the next call
     * (with pos1 still set) returns false and the pair is rebuilt.
     */
    public boolean shouldSetPos1(Player player) {
        // If neither position is set, set pos1
        // If pos1 is set but not pos2, set pos2
        // If both are set, set pos1 again
        if (!pos1Selections.containsKey(player.getUniqueId())) {
            return true;
        } else if (!pos2Selections.containsKey(player.getUniqueId())) {
            return false;
        } else {
            // Both are set, start a new selection
            pos2Selections.remove(player.getUniqueId());
            return true;
        }
    }

    /**
     * An existing grid whose name matches ignoring case is replaced without notice.
     */
    public void createGrid(String name, Location pos1, Location pos2, Material gridMaterial) {
        SpleefGrid grid = new SpleefGrid(name, pos1, pos2, gridMaterial);
        grids.put(name.toLowerCase(), grid);
    }

    public SpleefGrid getGrid(String name) {
        return grids.get(name.toLowerCase());
    }

    public boolean gridExists(String name) {
        return grids.containsKey(name.toLowerCase());
    }

    /**
     * The original blocks are put back only when a grid by that name was present.
     */
    public void deleteGrid(String name) {
        SpleefGrid grid = grids.remove(name.toLowerCase());
        if (grid != null) {
            grid.restoreOriginalBlocks();
        }
    }

    public void resetGrid(String name) {
        SpleefGrid grid = grids.get(name.toLowerCase());
        if (grid != null) {
            grid.reset();
        }
    }

    /**
     * Returns the map's live values view, so it reflects later additions and removals.
     */
    public Collection<SpleefGrid> getAllGrids() {
        return grids.values();
    }

    public void saveGrids() {
        // A fresh configuration each time means the saved file holds exactly the skipped entries
        // plus the grids now in memory; anything else in the file is dropped.
        gridsConfig = new YamlConfiguration();

        // Grids skipped at load because their world was missing are written back as they were read.
        for (Map.Entry<String, Object> entry : unloadedGrids.entrySet()) {
            gridsConfig.set("grids." + entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, SpleefGrid> entry : grids.entrySet()) {
            String name = entry.getKey();
            SpleefGrid grid = entry.getValue();

            // Only the world of pos1 is written, and coordinates are saved as whole block numbers.
            gridsConfig.set("grids." + name + ".world", grid.getPos1().getWorld().getName());
            gridsConfig.set("grids." + name + ".pos1.x", grid.getPos1().getBlockX());
            gridsConfig.set("grids." + name + ".pos1.y", grid.getPos1().getBlockY());
            gridsConfig.set("grids." + name + ".pos1.z", grid.getPos1().getBlockZ());
            gridsConfig.set("grids." + name + ".pos2.x", grid.getPos2().getBlockX());
            gridsConfig.set("grids." + name + ".pos2.y", grid.getPos2().getBlockY());
            gridsConfig.set("grids." + name + ".pos2.z", grid.getPos2().getBlockZ());
            gridsConfig.set("grids." + name + ".material", grid.getGridMaterial().name());
        }

        try {
            gridsConfig.save(gridsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save grids.yml: " + e.getMessage());
        }
    }

    public void loadGrids() {
        // With no file, an empty one is created and nothing is loaded; a failure to create it is
        // only logged.
        if (!gridsFile.exists()) {
            try {
                gridsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create grids.yml: " + e.getMessage());
            }
            return;
        }

        gridsConfig = YamlConfiguration.loadConfiguration(gridsFile);

        // A file without a top-level grids section loads no grids.
        if (gridsConfig.getConfigurationSection("grids") == null) {
            return;
        }

        for (String name : gridsConfig.getConfigurationSection("grids").getKeys(false)) {
            String worldName = gridsConfig.getString("grids." + name + ".world");

            // A skipped grid is not held in memory; its entry is kept so that saveGrids writes it
            // back.
            if (plugin.getServer().getWorld(worldName) == null) {
                plugin.getLogger().warning("World " + worldName + " not found for grid " + name);
                // The whole subtree is stored so saveGrids can write it back unchanged.
                unloadedGrids.put(name, gridsConfig.get("grids." + name));
                continue;
            }

            Location pos1 = new Location(
                    plugin.getServer().getWorld(worldName),
                    gridsConfig.getInt("grids." + name + ".pos1.x"),
                    gridsConfig.getInt("grids." + name + ".pos1.y"),
                    gridsConfig.getInt("grids." + name + ".pos1.z")
            );

            Location pos2 = new Location(
                    plugin.getServer().getWorld(worldName),
                    gridsConfig.getInt("grids." + name + ".pos2.x"),
                    gridsConfig.getInt("grids." + name + ".pos2.y"),
                    gridsConfig.getInt("grids." + name + ".pos2.z")
            );

            // A missing material entry defaults to SNOW_BLOCK, and an unknown name falls back to
            // it in the catch below.
            String materialName = gridsConfig.getString("grids." + name + ".material", "SNOW_BLOCK");
            Material gridMaterial;
            try {
                gridMaterial = Material.valueOf(materialName);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid material " + materialName + " for grid " + name + ", using SNOW_BLOCK");
                gridMaterial = Material.SNOW_BLOCK;
            }

            // createGrid lowercases the name, so a key "Arena" in the file is held and later saved
            // as "arena".
            createGrid(name, pos1, pos2, gridMaterial);
        }

        // The count includes only grids whose world was found, not those skipped.
        plugin.getLogger().info("Loaded " + grids.size() + " spleef grid(s)");
    }

    /**
     * Returns null without changing anything if the grid is unknown, a game is already running on
     * it, or no players are given.
     */
    public SpleefGame startGame(String gridName, Collection<UUID> players) {
        SpleefGrid grid = grids.get(gridName.toLowerCase());
        if (grid == null) {
            return null;
        }

        // Check if game already active
        if (activeGames.containsKey(gridName.toLowerCase())) {
            return null;
        }

        if (players.isEmpty()) {
            return null;
        }

        // Reset the grid
        grid.reset();

        // Create and start the game
        SpleefGame game = new SpleefGame(plugin, grid, players);
        activeGames.put(gridName.toLowerCase(), game);

        plugin.getLogger().info("Started spleef game on grid '" + gridName + "' with " + players.size() + " players");
        return game;
    }

    public SpleefGame getActiveGame(String gridName) {
        return activeGames.get(gridName.toLowerCase());
    }

    /**
     * Scans every active game and returns the first that reports the player, or null when none
     * does.
     */
    public SpleefGame getPlayerGame(UUID uuid) {
        for (SpleefGame game : activeGames.values()) {
            if (game.isPlayerInGame(uuid)) {
                return game;
            }
        }
        return null;
    }

    public boolean hasActiveGame(String gridName) {
        return activeGames.containsKey(gridName.toLowerCase());
    }

    /**
     * The entry is removed whether or not the game is still active; game.endGame is called only if
     * it is, so for a game that already finished this just drops it from the map.
     */
    public void endGame(String gridName) {
        SpleefGame game = activeGames.remove(gridName.toLowerCase());
        if (game != null && game.isActive()) {
            game.endGame();
        }
    }

    /**
     * Every active game is ended first and the map cleared only after the loop, so the loop does
     * not itself remove entries while iterating.
     */
    public void endAllGames() {
        for (SpleefGame game : activeGames.values()) {
            if (game.isActive()) {
                game.endGame();
            }
        }
        activeGames.clear();
    }

    public Collection<SpleefGame> getActiveGames() {
        return activeGames.values();
    }
}
