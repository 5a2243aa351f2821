package me.frep.vulcan.spigot.check.impl.movement.jump;

/** Flow holder that JumpB reads: a marker, which nothing sets. */
public final class JumpC {

    /**
     * Stays null, so anything that reads it gets null.
     */
    private static String marker;

    private JumpC() {
    }

    public static String getMarker() {
        return marker;
    }
}
