package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when a player respawns. */
public class PlayerRespawnEvent extends Event {

    private final Player player;

    public PlayerRespawnEvent(final Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
