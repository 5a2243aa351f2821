package me.frep.vulcan.spigot.check.impl.combat.velocity;

/** The flow holder the velocity checks read: no code sets its flag. */
public final class VelocityD {

    /**
     * Defaults to 0, and nothing in this class changes it.
     */
    private static int flag;

    private VelocityD() {
    }

    public static int getFlag() {
        return flag;
    }
}
