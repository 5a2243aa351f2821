package me.frep.vulcan.spigot.check.impl.player.badpackets;

/** Flow holder that bad packets checks B to D branch on: set (empty), so they judge only the packets of their kind. */
public final class BadPacketsMarkers {

    /**
     * Empty, and one array shared by all callers.
     */
    private static String[] markers = new String[0];

    public static String[] getMarkers() {
        return markers;
    }
}
