package me.frep.vulcan.spigot.check.impl.player.badpackets;

/** Flow holder that bad packets checks branch on: no code sets its flags, so they stay null. */
public final class BadPacketsFlow {

    private static String[] flags;

    public static String[] getFlags() {
        return flags;
    }
}
