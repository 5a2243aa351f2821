package me.frep.vulcan.spigot;

/** The arithmetic the checks share. */
public final class MathUtil { // owned by issue 5

    private MathUtil() {
    }

    /** {x, z}: the length of the horizontal vector. */
    public static double hypot(final Object[] args) {
        return Math.hypot((Double) args[0], (Double) args[1]);
    }
}
