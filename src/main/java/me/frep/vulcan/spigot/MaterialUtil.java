package me.frep.vulcan.spigot;

import org.bukkit.Material;

/** Properties of materials. */
public final class MaterialUtil {

    private MaterialUtil() {
    }

    /** Whether the block stops a player reaching through it. */
    public static boolean isBlocking(final Material material) {
        // Exactly Material.isSolid, the same test NEAR_SOLID uses.
        return material.isSolid();
    }
}
