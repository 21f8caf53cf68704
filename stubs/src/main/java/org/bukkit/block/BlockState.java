// Stand-in for Bukkit's BlockState (stubs/, not the Bukkit API): a snapshot of a block.
package org.bukkit.block;

public class BlockState {
}
