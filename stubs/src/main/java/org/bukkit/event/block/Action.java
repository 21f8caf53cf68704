// Stand-in for Bukkit's Action (stubs/, not the Bukkit API).
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
