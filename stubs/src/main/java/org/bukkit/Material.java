// Stand-in for Bukkit's Material (stubs/, not the Bukkit API): the materials the plug-in names and a
// few blocks a run needs.
package org.bukkit;

public enum Material {
    AIR(true), STONE(true), SNOW_BLOCK(true), WHITE_WOOL(true), OAK_SIGN(true), WOODEN_SHOVEL(false);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }
}
