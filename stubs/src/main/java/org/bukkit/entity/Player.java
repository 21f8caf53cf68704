// Stand-in for Bukkit's Player (stubs/, not the Bukkit API): an op holds every permission, others none.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    private final UUID uuid = UUID.randomUUID();
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;

    public Player(String name, boolean op, Location location) {
        super(name);
        this.op = op;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Fires no event and returns nothing, unlike Bukkit, where teleport fires a
     * PlayerTeleportEvent and returns a boolean.
     */
    public void teleport(Location to) {
        location = to.clone();
    }
}
