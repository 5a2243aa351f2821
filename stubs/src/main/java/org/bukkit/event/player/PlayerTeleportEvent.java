package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when it teleports a player: where to. */
public class PlayerTeleportEvent extends Event {

    private final Player player;
    private final Location to;

    public PlayerTeleportEvent(final Player player, final Location to) {
        this.player = player;
        this.to = to;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getTo() {
        return to;
    }
}
