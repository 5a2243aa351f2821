package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

/** Tests of the server's version, read from the version that the server gives (as "1.8.8-R0.1-SNAPSHOT"). */
public final class ServerUtil {

    private ServerUtil() {
    }

    /** The minor release: 8 on 1.8.8. */
    public static int getMinorVersion(final Object[] args) {
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]);
    }

    /** Game rules as typed objects came with 1.13. */
    public static boolean supportsGameRules(final Object[] args) {
        return getMinorVersion(new Object[0]) >= 13;
    }

    /** The off hand came with 1.9. */
    public static boolean supportsOffhand(final Object[] args) {
        return getMinorVersion(new Object[0]) >= 9;
    }
}
