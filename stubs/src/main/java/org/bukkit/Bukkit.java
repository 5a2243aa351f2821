package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in of the server's static entry point: the stand-in server fills it. */
public final class Bukkit {

    private static final PluginManager pluginManager = new PluginManager();
    private static final List<Player> onlinePlayers = new ArrayList<>();
    private static final Logger logger = Logger.getLogger("Server");
    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static String bukkitVersion = "1.8-R0.1-SNAPSHOT";

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Changeable here; the server gives an unmodifiable view.
     */
    public static Collection<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** The server's version, as "1.8-R0.1-SNAPSHOT". */
    public static String getBukkitVersion() {
        return bukkitVersion;
    }

    /** Called by the stand-in server, which runs as the version that its script names. */
    public static void setBukkitVersion(final String version) {
        bukkitVersion = version;
    }
}
