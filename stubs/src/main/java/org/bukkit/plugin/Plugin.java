// Stand-in for Bukkit's Plugin (stubs/, not the Bukkit API).
package org.bukkit.plugin;

public interface Plugin {
    boolean isEnabled();
}
