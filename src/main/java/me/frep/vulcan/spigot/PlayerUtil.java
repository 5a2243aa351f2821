package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

/** What the checks read of a player beyond its processors: its client's version and the speed it may move at. */
public final class PlayerUtil {

    private PlayerUtil() {
    }

    /** {player}: the version of the player's client. */
    public static ClientVersion getClientVersion(final Object[] args) {
        return PacketEvents.getAPI().getPlayerManager().getClientVersion(args[0]);
    }

    /** {data, base speed, key}: the base speed at the player's walk speed, 20 % more a level of Speed. */
    public static float getBaseSpeed(final Object[] args) {
        final PlayerData data = (PlayerData) args[0];
        final int level = data.getActionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]);
        return (Float) args[1] * data.getPlayer(new Object[0]).getWalkSpeed() / 0.2F * (1.0F + 0.2F * level);
    }
}
