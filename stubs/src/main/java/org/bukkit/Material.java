package org.bukkit;

/** Stand-in of the server's block and item types: the ones the plugin and its scripts name. */
public enum Material {
    AIR,
    STONE,
    DIRT,
    GRASS_BLOCK,
    WATER,
    LAVA,
    GLASS,
    SLIME_BLOCK,
    SCAFFOLDING,
    LILY_PAD,
    WHITE_CARPET,
    OAK_DOOR,
    RED_BED,
    OAK_SIGN,
    TALL_GRASS,
    SUNFLOWER;

    public boolean isSolid() {
        return this != AIR && this != WATER && this != LAVA && this != OAK_SIGN && this != TALL_GRASS && this != SUNFLOWER;
    }

    /** Whether the block is a full opaque cube. */
    public boolean isOccluding() {
        return this == STONE || this == DIRT || this == GRASS_BLOCK;
    }
}
