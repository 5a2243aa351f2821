package me.frep.vulcan.spigot.check.impl.player.invalid;

/** The flow state that invalid checks C and I branch on: positive, so they judge only moves, with their exemptions. */
public final class InvalidJ {

    /**
     * Starts at 1, and nothing in this class changes it.
     */
    private static int state = 1;

    private InvalidJ() {
    }

    public static int getState() {
        return state;
    }
}
