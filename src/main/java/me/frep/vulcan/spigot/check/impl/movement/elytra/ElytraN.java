package me.frep.vulcan.spigot.check.impl.movement.elytra;

import me.frep.vulcan.spigot.check.AbstractCheck;

/**
 * Flow holder read by ElytraG and ElytraI, which take their gliding path while it holds checks; no file sets it, so it
 * is null and they take their other path.
 */
public final class ElytraN {

    private static AbstractCheck[] checks;

    public static AbstractCheck[] getChecks() {
        return checks;
    }
}
