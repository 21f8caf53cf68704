// Stand-in for Bukkit's Command (stubs/, not the Bukkit API).
package org.bukkit.command;

public class Command {
}
