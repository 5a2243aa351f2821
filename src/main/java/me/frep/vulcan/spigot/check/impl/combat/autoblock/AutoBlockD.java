package me.frep.vulcan.spigot.check.impl.combat.autoblock;

/** The flow holder the auto block checks read: no code sets its strings. */
public final class AutoBlockD {

    private static String[] strings;

    private AutoBlockD() {
    }

    public static String[] getStrings() {
        return strings;
    }
}
