package me.frep.vulcan.spigot;

/** What the checks ask about a player's movement. */
public final class PlayerUtil {

    private PlayerUtil() {
    }

    /** {data, base speed, key}: the speed the player may move at from that base. */
    public static double getBaseSpeed(final Object[] args) { // owned by issue 7
        return (Float) args[1];
    }
}
