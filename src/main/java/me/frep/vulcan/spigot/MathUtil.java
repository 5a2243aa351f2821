package me.frep.vulcan.spigot;

/** Arithmetic the checks share. */
public final class MathUtil {

    private MathUtil() {
    }

    /** {x, z}: the length of the horizontal vector. */
    public static double hypot(final Object[] args) { // owned by issue 7
        return Math.hypot((Double) args[0], (Double) args[1]);
    }
}
