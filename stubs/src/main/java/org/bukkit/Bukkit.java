package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/** Stand-in of the server's static entry point: the stand-in server fills it. */
public final class Bukkit {

    private static final PluginManager pluginManager = new PluginManager();
    private static final List<Player> onlinePlayers = new ArrayList<>();
    private static final Logger logger = Logger.getLogger("Server");

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static Collection<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    public static Logger getLogger() {
        return logger;
    }

    /** The version of the server that the stand-in stands in for. */
    public static String getBukkitVersion() {
        return "1.20.4-R0.1-SNAPSHOT";
    }
}
