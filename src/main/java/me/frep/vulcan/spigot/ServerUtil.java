package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

/**
 * What the checks ask of the server: its version, read from the version that the server gives (as
 * "1.8.8-R0.1-SNAPSHOT"), and whether its ticks run late.
 */
public final class ServerUtil {

    /** A tick takes 50 ms; a gap of more than this between two ticks is a lag spike. */
    private static final long LAG_GAP = 200L;

    /**
     * -1 means no tick has been seen yet, so the first tick records a gap of 0 instead of the
     * whole time since the epoch.
     */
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
        // A tick that lands 250 ms after the last one counts as lagging until a later tick comes
        // within 200 ms.
        return tickGap > LAG_GAP;
    }

    /** The minor release: 8 on 1.8.8. */
    public static int getMinorVersion(final Object[] args) {
        // Splitting on dots and dashes turns "1.8.8-R0.1-SNAPSHOT" into 1, 8, 8, R0, 1, SNAPSHOT,
        // and index 1 is the minor. It is parsed again on every call.
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]);
    }

    /** Game rules as typed objects came with 1.13. */
    public static boolean supportsGameRules(final Object[] args) {
        // This makes the same test as isModernVersion.
        return getMinorVersion(new Object[0]) >= 13;
    }

    /** The off hand came with 1.9. */
    public static boolean isOffHandSupported(final Object[] args) {
        return getMinorVersion(new Object[0]) >= 9;
    }

    /** Before 1.13 (the flattening). */
    public static boolean isLegacy(final Object[] args) {
        return getMinorVersion(new Object[0]) < 13;
    }

    /** Before 1.9 the client sends no vehicle-move packets, which the vehicle checks read. */
    public static boolean isIncompatible(final Object[] args) {
        return getMinorVersion(new Object[0]) < 9;
    }

    /** Entities have a gravity flag since 1.10. */
    public static boolean supportsGravity(final Object[] args) {
        return getMinorVersion(new Object[0]) >= 10;
    }

    /** A 1.13+ server, with the flattened block and item names. */
    public static boolean isModernVersion(final Object[] args) {
        return getMinorVersion(new Object[0]) >= 13;
    }
}
