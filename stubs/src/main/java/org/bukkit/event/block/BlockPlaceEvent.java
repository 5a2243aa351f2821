package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when a player places a block: the block, the block it was placed against. */
public class BlockPlaceEvent extends Event {

    private final Player player;
    private final Block block;
    private final Block blockAgainst;
    private boolean cancelled;

    public BlockPlaceEvent(final Player player, final Block block, final Block blockAgainst) {
        this.player = player;
        this.block = block;
        this.blockAgainst = blockAgainst;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlock() {
        return block;
    }

    public Block getBlockAgainst() {
        return blockAgainst;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }
}
