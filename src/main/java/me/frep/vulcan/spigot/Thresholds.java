package me.frep.vulcan.spigot;

/** Bounds that the checks compare their statistics with. */
public final class Thresholds {

    /**
     * The lowest kurtosis (MathUtil's, in thousands of ms²) of AutoClickerT's 25 click delays that clicking by hand
     * shows: AutoClickerI's 41.78 over 50 delays, for half as many.
     */
    public static final double MIN_KURTOSIS = 20.89;

    /**
     * Holds only constants, so the private constructor keeps instances from being made.
     */
    private Thresholds() {
    }
}
