package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when it teleports a player: where to, and why. */
public class PlayerTeleportEvent extends Event {

    private final Player player;
    private final Location to;
    private final TeleportCause cause;

    public PlayerTeleportEvent(final Player player, final Location to, final TeleportCause cause) {
        this.player = player;
        this.to = to;
        this.cause = cause;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getTo() {
        return to;
    }

    public TeleportCause getCause() {
        return cause;
    }

    public enum TeleportCause {
        ENDER_PEARL,
        CHORUS_FRUIT,
        PLUGIN
    }
}
