package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when a player empties a bucket into a block. */
public class PlayerBucketEmptyEvent extends Event {

    private final Player player;

    public PlayerBucketEmptyEvent(final Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
