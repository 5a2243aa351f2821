package me.frep.vulcan.spigot.check.impl.player.badpackets;

/** Flow holder that bad packets checks branch on: no code sets its markers, so they stay null. */
public final class BadPacketsMarkers {

    private static String[] markers;

    public static String[] getMarkers() {
        return markers;
    }
}
