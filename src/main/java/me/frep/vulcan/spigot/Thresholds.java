package me.frep.vulcan.spigot;

/** Bounds that the checks compare their statistics with. */
public final class Thresholds {

    /**
     * The lowest kurtosis of click delays, in thousands, that clicking by hand shows: 2.0, a little above the 1.8 of
     * delays spread evenly at random, as a randomizing clicker spreads them.
     */
    public static final double MIN_DEVIATION = 0.002;

    private Thresholds() {
    }
}
