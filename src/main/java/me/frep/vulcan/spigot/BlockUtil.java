package me.frep.vulcan.spigot;

import org.bukkit.Material;

/** What kinds of blocks are. */
public final class BlockUtil {

    private BlockUtil() {
    }

    /** {key, Material}: whether a player can climb the block (ladders, vines, scaffolding). */
    public static boolean isClimbable(final Object[] args) {
        final String name = ((Material) args[1]).name();
        return name.equals("LADDER") || name.equals("SCAFFOLDING") || name.endsWith("VINE") || name.contains("VINES");
    }
}
