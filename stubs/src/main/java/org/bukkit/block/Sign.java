// Stand-in for Bukkit's Sign state (stubs/, not the Bukkit API): the four lines a sign holds.
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines;

    public Sign(String[] lines) {
        this.lines = lines;
    }

    public String[] getLines() {
        return lines;
    }
}
