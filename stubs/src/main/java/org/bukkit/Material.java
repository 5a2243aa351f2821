package org.bukkit;

/** Stand-in of the server's block and item types: the ones the plugin and its scripts name. */
public enum Material {
    AIR,
    STONE,
    DIRT,
    GRASS_BLOCK,
    STONE_SLAB,
    OAK_STAIRS,
    OAK_TRAPDOOR,
    OAK_FENCE,
    COBBLESTONE_WALL,
    WHITE_CARPET,
    RED_BED,
    FARMLAND,
    SOUL_SAND,
    SLIME_BLOCK,
    LADDER,
    VINE,
    COBWEB,
    SWEET_BERRY_BUSH,
    DIAMOND_SWORD,
    BOW,
    ELYTRA,
    NETHERITE_CHESTPLATE;

    public boolean isSolid() {
        return this != AIR && this != VINE && this != COBWEB && this != SWEET_BERRY_BUSH;
    }
}
