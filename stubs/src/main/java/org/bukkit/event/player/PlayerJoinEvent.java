package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when a player joins. */
public class PlayerJoinEvent extends Event {

    private final Player player;

    public PlayerJoinEvent(final Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
