package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when a player moves; a cancelled move leaves the player where it was. */
public class PlayerMoveEvent extends Event {

    private final Player player;
    private boolean cancelled;

    public PlayerMoveEvent(final Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }
}
