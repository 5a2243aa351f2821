package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

/** What the checks ask of the server: its version and whether its ticks run late. */
public final class ServerUtil {

    /** A tick takes 50 ms; a gap of more than this between two ticks is a lag spike. */
    private static final long LAG_GAP = 200L;

    private static long lastTick = -1L;
    private static long tickGap;

    private ServerUtil() {
    }

    /** Run by the plugin's timer once a tick. */
    static void tick() {
        final long now = System.currentTimeMillis();
        tickGap = lastTick < 0L ? 0L : now - lastTick;
        lastTick = now;
    }

    /** Whether the last tick came late. */
    public static boolean isLagging(final Object[] args) {
        return tickGap > LAG_GAP;
    }

    /** Whether the server is at least 1.minor (from Bukkit's version, such as 1.20.4-R0.1-SNAPSHOT). */
    static boolean isAtLeast(final int minor) {
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]) >= minor;
    }

    /** Before 1.13 (the flattening). */
    public static boolean isLegacy(final Object[] args) {
        return !isAtLeast(13);
    }

    /** Before 1.9 the client sends no vehicle-move packets, which the vehicle checks read. */
    public static boolean isIncompatible(final Object[] args) {
        return !isAtLeast(9);
    }

    /** Entities have a gravity flag since 1.10. */
    public static boolean supportsGravity(final Object[] args) {
        return isAtLeast(10);
    }

    public static boolean isModernVersion(final Object[] args) { // owned by issue 7
        return isAtLeast(13);
    }
}
