package me.frep.vulcan.spigot;

import org.bukkit.Material;
import org.bukkit.block.Block;

/** What kind of block a material is, and where a block stands. */
public final class BlockUtil {

    private BlockUtil() {
    }

    public static boolean isAir(final Material material) {
        return material == Material.AIR;
    }

    public static boolean isLiquid(final Material material) {
        return material == Material.WATER || material == Material.LAVA;
    }

    /** {material, key}. */
    public static boolean isScaffolding(final Object[] args) {
        return args[0] == Material.SCAFFOLDING;
    }

    public static boolean isLilyPad(final Object[] args) {
        return args[0] == Material.LILY_PAD;
    }

    /** {key, material}: whether a player can climb the block (ladders, vines, scaffolding). */
    public static boolean isClimbable(final Object[] args) {
        // The material comes second here, after the key.
        final String name = ((Material) args[1]).name();
        return name.equals("LADDER") || name.equals("SCAFFOLDING") || name.endsWith("VINE") || name.contains("VINES");
    }

    public static boolean isCarpet(final Object[] args) {
        return ((Material) args[0]).name().endsWith("_CARPET");
    }

    public static boolean isDoor(final Object[] args) {
        return ((Material) args[0]).name().endsWith("_DOOR");
    }

    public static boolean isBed(final Object[] args) {
        return ((Material) args[0]).name().endsWith("_BED");
    }

    /** Plants two blocks tall. */
    public static boolean isTallPlant(final Object[] args) {
        return args[0] == Material.TALL_GRASS || args[0] == Material.SUNFLOWER;
    }

    public static boolean isSign(final Object[] args) {
        return ((Material) args[0]).name().endsWith("_SIGN");
    }

    /** Blocks that bridging may place quickly without cheating: the non-solid ones, scaffolding and carpets. */
    public static boolean isIgnoredMaterial(final Material material) {
        // A non-solid material is ignored before the name tests run.
        return !material.isSolid() || isScaffolding(new Object[]{material}) || isCarpet(new Object[]{material});
    }

    /** {block}: whether the block rests on a solid block. */
    public static boolean isOnGround(final Object[] args) {
        final Block block = (Block) args[0];
        // Only the block directly below counts, one y lower.
        return block.getWorld().getTypeAt(block.getX(), block.getY() - 1, block.getZ()).isSolid();
    }
}
