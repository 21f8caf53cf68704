package org.example.bkspleef;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * A named box between two corners, both inclusive, that a reset fills with the grid material. The
 * blocks the box held when the grid was made are kept so that they can be put back.
 */
public class SpleefGrid {
    private final String name;
    private final Location pos1;
    private final Location pos2;
    private final Material gridMaterial;
    private final List<Material> originalBlocks;

    public SpleefGrid(String name, Location pos1, Location pos2, Material gridMaterial) {
        this.name = name;
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.gridMaterial = gridMaterial;
        this.originalBlocks = new ArrayList<>();

        for (Block block : getBlocks()) {
            originalBlocks.add(block.getType());
        }
    }

    public String getName() {
        return name;
    }

    public Location getPos1() {
        return pos1;
    }

    public Location getPos2() {
        return pos2;
    }

    public Material getGridMaterial() {
        return gridMaterial;
    }

    /**
     * Fill every block of the box with the grid material
     */
    public void reset() {
        for (Block block : getBlocks()) {
            block.setType(gridMaterial);
        }
    }

    /**
     * Put back the blocks the box held when the grid was made
     */
    public void restoreOriginalBlocks() {
        List<Block> blocks = getBlocks();
        for (int i = 0; i < blocks.size(); i++) {
            blocks.get(i).setType(originalBlocks.get(i));
        }
    }

    /**
     * The box's blocks in a fixed order, x then y then z.
     */
    private List<Block> getBlocks() {
        World world = pos1.getWorld();
        List<Block> blocks = new ArrayList<>();
        for (int x = Math.min(pos1.getBlockX(), pos2.getBlockX()); x <= Math.max(pos1.getBlockX(), pos2.getBlockX()); x++) {
            for (int y = Math.min(pos1.getBlockY(), pos2.getBlockY()); y <= Math.max(pos1.getBlockY(), pos2.getBlockY()); y++) {
                for (int z = Math.min(pos1.getBlockZ(), pos2.getBlockZ()); z <= Math.max(pos1.getBlockZ(), pos2.getBlockZ()); z++) {
                    blocks.add(world.getBlockAt(x, y, z));
                }
            }
        }
        return blocks;
    }
}
