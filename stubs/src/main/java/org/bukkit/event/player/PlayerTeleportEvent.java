package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when it teleports a player, and why. */
public class PlayerTeleportEvent extends Event {

    private final Player player;
    private final TeleportCause cause;

    public PlayerTeleportEvent(final Player player, final TeleportCause cause) {
        this.player = player;
        this.cause = cause;
    }

    public Player getPlayer() {
        return player;
    }

    public TeleportCause getCause() {
        return cause;
    }

    public enum TeleportCause {
        ENDER_PEARL,
        COMMAND,
        PLUGIN,
        CHORUS_FRUIT,
        UNKNOWN
    }
}
