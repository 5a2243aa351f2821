package me.frep.vulcan.spigot.check.impl.movement.elytra;

import me.frep.vulcan.spigot.check.AbstractCheck;

/**
 * Flow holder read by ElytraG and ElytraI, which take their gliding path while it holds checks (as GhostHandA's
 * holder of the same kind does, set to an array at class load); none are put in it.
 */
public final class ElytraN {

    private static final AbstractCheck[] checks = new AbstractCheck[0];

    private ElytraN() {
    }

    public static AbstractCheck[] getChecks() {
        return checks;
    }
}
