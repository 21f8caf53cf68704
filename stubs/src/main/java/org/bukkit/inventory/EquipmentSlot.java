// Stand-in for Bukkit's EquipmentSlot (stubs/, not the Bukkit API).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
