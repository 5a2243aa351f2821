package org.bukkit;

/** Stand-in of the server's block and item types: the ones the plugin and its scripts name. */
public enum Material {
    AIR,
    STONE,
    DIRT,
    GRASS_BLOCK,
    WATER,
    LADDER,
    ICE,
    LEATHER_BOOTS;

    public boolean isSolid() {
        return this != AIR && this != WATER && this != LADDER && this != LEATHER_BOOTS;
    }
}
