package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when a player has moved to another world. */
public class PlayerChangedWorldEvent extends Event {

    private final Player player;

    public PlayerChangedWorldEvent(final Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
