package me.frep.vulcan.spigot.check.impl.movement.step;

/** Flow holder that StepA reads: a flow key, which nothing sets. */
public final class StepC {

    /**
     * Stays null, so anything that reads it gets null.
     */
    private static String flowKey;

    private StepC() {
    }

    public static String getFlowKey() {
        return flowKey;
    }
}
