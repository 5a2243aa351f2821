package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/** What holds for a player, read from the server's view of it. */
public final class PlayerUtil {

    private PlayerUtil() {
    }

    /** {key, Player}: whether the block at the player's feet is water. */
    public static boolean isInWater(final Object[] args) {
        return ((Player) args[1]).getLocation().getBlock().getType() == Material.WATER;
    }

    /** {Player}: the version of the player's client. */
    public static ClientVersion getClientVersion(final Object[] args) { // owned by issue 7
        return ClientVersion.V_1_21_2;
    }
}
