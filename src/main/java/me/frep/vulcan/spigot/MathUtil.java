package me.frep.vulcan.spigot;

/** Math over rotations: the GCD of rotation changes taken as whole numbers, and changes that no mouse makes. */
public final class MathUtil {

    /** Rotation changes are multiplied by this (2^24) before their GCD is taken. */
    public static final double EXPANDER = 16777216.0;
    /** The smallest turn a mouse step makes, at sensitivity 0: (0 * 0.6 + 0.2)^3 * 1.2 degrees. */
    static final double MIN_STEP = 0.0096;
    /** Below this (2^14, about 0.001 degrees expanded) a remainder of the GCD counts as zero. */
    private static final long GCD_LIMIT = 16384L;

    private MathUtil() {
    }

    /** {a, b, key}: the greatest common divisor of two expanded rotation changes (Euclid's, to GCD_LIMIT). */
    public static long getGcd(final Object[] args) {
        long a = (Long) args[0];
        long b = (Long) args[1];
        while (b > GCD_LIMIT) {
            final long remainder = a % b;
            a = b;
            b = remainder;
        }
        return a;
    }

    /** {delta, key}: whether a rotation change is one no mouse makes: above zero but below the smallest step. */
    public static boolean isInvalidDelta(final Object[] args) {
        final double delta = Math.abs(((Number) args[0]).doubleValue());
        return delta > 0.0 && delta < MIN_STEP;
    }
}
