package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

/** What the checks read of the server: its version. */
public final class ServerUtil { // owned by issue 4

    private ServerUtil() {
    }

    /** A 1.13+ server, with the flattened block and item names. */
    public static boolean isModernVersion(final Object[] args) {
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]) >= 13;
    }

    public static boolean isOffHandSupported(final Object[] args) { // owned by issue 4
        return false;
    }
}
