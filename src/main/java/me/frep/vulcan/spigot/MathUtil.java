package me.frep.vulcan.spigot;

import java.util.Collection;
import java.util.HashSet;

/**
 * Statistics of samples: each member takes the samples (a collection of numbers) anywhere in its args; a key among
 * them is not used. Variance and the moments are the population's (divided by the count).
 */
public final class MathUtil {

    private MathUtil() {
    }

    public static double getAverage(final Object... args) {
        final Collection<? extends Number> samples = samples(args);
        double sum = 0.0;
        for (final Number sample : samples) sum += sample.doubleValue();
        return sum / samples.size();
    }

    public static double getVariance(final Object... args) {
        return moment(args, 2);
    }

    public static double getStandardDeviation(final Object... args) {
        return Math.sqrt(getVariance(args));
    }

    /** The third standardized moment: below 0 when the samples spread further below the average than above it. */
    public static double getSkewness(final Object... args) {
        return moment(args, 3) / Math.pow(moment(args, 2), 1.5);
    }

    /** The fourth standardized moment: 3 for a normal spread, 1.8 for a uniform one, lower for flatter spreads. */
    public static double getKurtosis(final Object... args) {
        final double variance = moment(args, 2);
        return moment(args, 4) / (variance * variance);
    }

    /** How many different values the samples hold. */
    public static int getDistinct(final Object... args) {
        return new HashSet<>(samples(args)).size();
    }

    /** Clicks per second from the delays between them, in milliseconds. */
    public static double getCps(final Object... args) {
        return 1000.0 / getAverage(args);
    }

    /** The central moment of the given order: the average of (sample - average) to that power. */
    private static double moment(final Object[] args, final int order) {
        final Collection<? extends Number> samples = samples(args);
        final double average = getAverage(args);
        double sum = 0.0;
        for (final Number sample : samples) sum += Math.pow(sample.doubleValue() - average, order);
        return sum / samples.size();
    }

    @SuppressWarnings("unchecked")
    private static Collection<? extends Number> samples(final Object[] args) {
        for (final Object arg : args) {
            if (arg instanceof Collection) return (Collection<? extends Number>) arg;
        }
        throw new IllegalArgumentException("no samples");
    }
}
