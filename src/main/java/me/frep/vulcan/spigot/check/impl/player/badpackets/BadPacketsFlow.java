package me.frep.vulcan.spigot.check.impl.player.badpackets;

/** Flow holder that bad packets checks E to I branch on: set (empty), so they judge only the packets of their kind. */
public final class BadPacketsFlow {

    /**
     * Empty, and one array shared by all callers.
     */
    private static String[] flags = new String[0];

    public static String[] getFlags() {
        return flags;
    }
}
