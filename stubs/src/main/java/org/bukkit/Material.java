// Stand-in for the server API: the materials that the plug-in and its tests name.
package org.bukkit;

import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, BEDROCK, STONE, COBBLESTONE, ANDESITE, DIORITE, GRANITE, DIRT,
    OAK_LOG, OAK_WOOD, OAK_LEAVES, OAK_SAPLING, WHEAT, CARROTS, POTATOES, BEETROOTS,
    CLOCK, DIAMOND, GOLDEN_APPLE, DIAMOND_PICKAXE, DIAMOND_AXE;

    // Negative hardness marks an unbreakable block.
    public float getHardness() {
        // All but BEDROCK give 1, even AIR; Bukkit gives each its own value.
        return this == BEDROCK ? -1 : 1;
    }

    public BlockData createBlockData() {
        return switch (this) {
            case WHEAT, CARROTS, POTATOES -> new Ageable(this, 7);
            case BEETROOTS -> new Ageable(this, 3);
            default -> new BlockData(this);
        };
    }
}
