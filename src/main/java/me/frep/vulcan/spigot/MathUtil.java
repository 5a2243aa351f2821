package me.frep.vulcan.spigot;

import java.util.Collection;
import java.util.HashSet;

/**
 * Math of the checks. Statistics of samples: each such member takes the samples (a collection of numbers) anywhere in
 * its args; a key among them is not used. Variance and kurtosis keep the samples' units squared (ms² for click delays),
 * on the scale of the checks' thresholds; without spread every statistic but the average is 0.
 * Math over rotations: the GCD of rotation changes taken as whole numbers, and changes that no mouse makes.
 */
public final class MathUtil {

    /** Rotation changes are multiplied by this (2^24) before their GCD is taken. */
    public static final double EXPANDER = 16777216.0;
    /** The smallest turn a mouse step makes, at sensitivity 0: (0 * 0.6 + 0.2)^3 * 1.2 degrees. */
    static final double MIN_STEP = 0.0096;
    /** Below this (2^14, about 0.001 degrees expanded) a remainder of the GCD counts as zero. */
    private static final long GCD_LIMIT = 16384L;

    private MathUtil() {
    }

    /**
     * Uses the first collection in args. Empty samples give 0 / 0, NaN, and so does every
     * statistic built on it.
     */
    public static double getAverage(final Object... args) {
        final Collection<? extends Number> samples = samples(args);
        double sum = 0.0;
        for (final Number sample : samples) sum += sample.doubleValue();
        return sum / samples.size();
    }

    /** The sum of the squared deviations from the average. */
    public static double getVariance(final Object... args) {
        // moment gives the mean squared deviation, and times the count it is the sum: {1, 3}
        // averages 2, its moment is 1 and its variance 2.
        return moment(args, 2) * samples(args).size();
    }

    /** The root of the average squared deviation, in the samples' units. */
    public static double getStandardDeviation(final Object... args) {
        return Math.sqrt(moment(args, 2));
    }

    /** The third standardized moment: below 0 when the samples spread further below the average than above it. */
    public static double getSkewness(final Object... args) {
        final double variance = moment(args, 2);
        // With no spread this returns 0 instead of dividing 0 by 0.
        return variance == 0.0 ? 0.0 : moment(args, 3) / Math.pow(variance, 1.5);
    }

    /**
     * The fourth standardized moment (3 for a normal spread, 1.8 for a uniform one, 1 for two values) times the
     * variance: the sum of the fourth powers of the deviations over the average squared deviation.
     */
    public static double getKurtosis(final Object... args) {
        final double variance = moment(args, 2);
        // For {1, 3}: fourth moment 1, over variance 1, times 2 samples, gives 2.
        return variance == 0.0 ? 0.0 : moment(args, 4) / variance * samples(args).size();
    }

    /** How many different values the samples hold. */
    public static int getDistinct(final Object... args) {
        return new HashSet<>(samples(args)).size();
    }

    /** Clicks per second from the delays between them, in milliseconds. */
    public static double getCps(final Object... args) {
        // An average delay of 125 ms gives 8 cps. An average of 0 gives infinity.
        return 1000.0 / getAverage(args);
    }

    /** The central moment of the given order: the average of (sample - average) to that power. */
    private static double moment(final Object[] args, final int order) {
        final Collection<? extends Number> samples = samples(args);
        // The average is taken anew for each moment, over the same first collection.
        final double average = getAverage(args);
        double sum = 0.0;
        for (final Number sample : samples) sum += Math.pow(sample.doubleValue() - average, order);
        return sum / samples.size();
    }

    @SuppressWarnings("unchecked")
    private static Collection<? extends Number> samples(final Object[] args) {
        for (final Object arg : args) {
            // The first collection wins, and other args, the key among them, are passed over. Args
            // without any collection throw.
            if (arg instanceof Collection) return (Collection<? extends Number>) arg;
        }
        throw new IllegalArgumentException("no samples");
    }

    /** {a, b, key}: the greatest common divisor of two expanded rotation changes (Euclid's, to GCD_LIMIT). */
    public static long getGcd(final Object[] args) {
        // Both must be boxed Longs; other types throw ClassCastException.
        long a = (Long) args[0];
        long b = (Long) args[1];
        // Stops once the remainder is at most GCD_LIMIT and returns the divisor before it: 100000
        // and 30000 leave 10000, under the limit, so 30000 comes back. A b at or below the limit
        // from the start returns a unchanged.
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
        // 0.005 is invalid, while 0 (no turn) and 0.0096 itself are not.
        return delta > 0.0 && delta < MIN_STEP;
    }

    /** {x, z}: the length of the horizontal vector. */
    public static double hypot(final Object[] args) {
        // Both must be boxed Doubles.
        return Math.hypot((Double) args[0], (Double) args[1]);
    }
}
