// Stand-in for Bukkit's Material: the blocks and items that the console's lines name.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS, COBBLESTONE, WOOD, SAND, GRAVEL, TNT, BUCKET, WATER_BUCKET, LAVA_BUCKET, FLINT_AND_STEEL
}
