package me.frep.vulcan.spigot.check.impl.movement.elytra;

import me.frep.vulcan.spigot.check.AbstractCheck;

/**
 * Flow holder read by ElytraG and ElytraI, which take their gliding path while it is set: set (empty), so they judge
 * only the moves of a gliding player, with their exemptions and buffer.
 */
public final class ElytraN {

    /**
     * One array shared by all players, and nothing in this class replaces it.
     */
    private static AbstractCheck[] checks = new AbstractCheck[0];

    public static AbstractCheck[] getChecks() {
        return checks;
    }
}
