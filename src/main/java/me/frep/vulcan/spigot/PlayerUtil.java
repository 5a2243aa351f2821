package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * What the checks read of a player beyond its processors: its client's version, the speed it may move at, and whether
 * the server has it in water.
 */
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
        // Scaled by walk speed over the default 0.2. A base of 0.36 at walk speed 0.2 and level 2
        // gives 0.36 × 1 × 1.4 = 0.504.
        return (Float) args[1] * data.getPlayer(new Object[0]).getWalkSpeed() / 0.2F * (1.0F + 0.2F * level);
    }

    /** {key, player}: whether the block at the player's feet is water. */
    public static boolean isInWater(final Object[] args) {
        // Only the block at the feet, and only WATER. A bubble column there gives false, unlike
        // PositionProcessor.isInWater.
        return ((Player) args[1]).getLocation().getBlock().getType() == Material.WATER;
    }
}
