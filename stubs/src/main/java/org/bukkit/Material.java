package org.bukkit;

/** Stand-in of the server's block and item types: the ones the plugin and its scripts name. */
public enum Material {
    AIR,
    STONE,
    DIRT,
    GRASS_BLOCK,
    // blocks and items read by the movement checks
    WATER,
    LAVA,
    BUBBLE_COLUMN,
    SOUL_SAND,
    COBWEB,
    ICE,
    PACKED_ICE,
    BLUE_ICE,
    SLIME_BLOCK,
    HONEY_BLOCK,
    KELP,
    SEAGRASS,
    SEA_PICKLE,
    PISTON,
    OAK_DOOR,
    COBBLESTONE_WALL,
    GLASS_PANE,
    ANVIL,
    LECTERN,
    CAMPFIRE,
    CHAIN,
    END_ROD,
    FLOWER_POT,
    SNOW,
    LADDER,
    SADDLE,
    DIAMOND_BOOTS,
    // blocks read by the player checks
    GLASS,
    SCAFFOLDING,
    LILY_PAD,
    WHITE_CARPET,
    RED_BED,
    OAK_SIGN,
    TALL_GRASS,
    SUNFLOWER,
    // blocks and items read by the combat checks
    STONE_SLAB,
    OAK_STAIRS,
    OAK_TRAPDOOR,
    OAK_FENCE,
    FARMLAND,
    VINE,
    SWEET_BERRY_BUSH,
    DIAMOND_SWORD,
    BOW,
    ELYTRA,
    NETHERITE_CHESTPLATE,
    // boots read by the movement checks
    LEATHER_BOOTS;

    /** Whether the block has a collision box (false for air, fluids, plants, webs, signs and items). */
    public boolean isSolid() {
        switch (this) {
            case AIR: case WATER: case LAVA: case BUBBLE_COLUMN: case COBWEB: case KELP: case SEAGRASS:
            case OAK_SIGN: case TALL_GRASS: case SUNFLOWER: case SADDLE: case DIAMOND_BOOTS:
            case VINE: case SWEET_BERRY_BUSH: case DIAMOND_SWORD: case BOW: case ELYTRA: case NETHERITE_CHESTPLATE: case LEATHER_BOOTS:
                return false;
            default:
                return true;
        }
    }

    /** Whether the block is a full opaque cube. */
    public boolean isOccluding() {
        // Only these three here; Bukkit also counts others, such as PACKED_ICE.
        return this == STONE || this == DIRT || this == GRASS_BLOCK;
    }
}
