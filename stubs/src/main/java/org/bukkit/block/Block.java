// Stand-in for a Bukkit Block (stubs/, not the Bukkit API): a material at a place, and a sign's lines.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        this.lines = new String[] {"", "", "", ""};
    }

    /** Makes this block a sign that holds the given four lines. */
    public void setSign(String[] lines) {
        this.type = Material.OAK_SIGN;
        this.lines = lines.clone();
    }

    public BlockState getState() {
        return type == Material.OAK_SIGN ? new Sign(lines.clone()) : new BlockState();
    }
}
