package me.frep.vulcan.spigot.check.impl.movement.flight;

/** Flow holder that FlightD reads: control flags, which nothing sets. */
public final class FlightF {

    /**
     * Stays null rather than empty, since nothing in this class assigns it.
     */
    private static int[] controlFlags;

    private FlightF() {
    }

    public static int[] getControlFlags() {
        return controlFlags;
    }
}
