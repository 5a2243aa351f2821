package me.frep.vulcan.spigot;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockPlaceEvent;

/** How a block was placed. */
public final class PlaceUtil {

    private PlaceUtil() {
    }

    /**
     * {key, BlockPlaceEvent}: whether the player bridged, placing the block beside the one it was placed against,
     * level with it, as the floor under the player's feet (one to two and a half blocks below them).
     */
    public static boolean isBridging(final Object[] args) {
        // args[1] must be the BlockPlaceEvent. args[0] is not read.
        final BlockPlaceEvent event = (BlockPlaceEvent) args[1];
        final Block block = event.getBlock();
        final Block against = event.getBlockAgainst();
        // Block Y is whole, so standing on the new block gives 1.0. Feet at 65.0 over a block at
        // 64 holds, at 63 gives 2.0 and holds, and at 62 gives 3.0 and does not.
        final double height = event.getPlayer().getLocation().getY() - block.getY();
        return against.getY() == block.getY() && (against.getX() != block.getX() || against.getZ() != block.getZ())
                && height >= 1.0 && height < 2.5;
    }
}
