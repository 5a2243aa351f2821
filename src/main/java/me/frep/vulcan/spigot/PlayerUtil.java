package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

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
        final Player player = ((PlayerData) args[0]).getPlayer(new Object[0]);
        final PotionEffect speed = player.getPotionEffect(PotionEffectType.SPEED);
        final int level = speed == null ? 0 : speed.getAmplifier() + 1;
        return (Float) args[1] * player.getWalkSpeed() / 0.2F * (1.0F + 0.2F * level);
    }
}
