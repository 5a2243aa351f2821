package me.frep.vulcan.spigot.check.impl.combat.autoblock;

/** The flow holder the auto block checks read: set (empty), so they judge only attacks, with their exemption. */
public final class AutoBlockD {

    /**
     * Never reassigned in this class, so the array stays empty.
     */
    private static String[] strings = new String[0];

    private AutoBlockD() {
    }

    public static String[] getStrings() {
        return strings;
    }
}
