package me.frep.vulcan.spigot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;

/** The running plugin's shared state: the plugin and the entities it tracks by id. */
public final class Vulcan {

    /**
     * The one shared instance. Its plugin is null until onEnable sets it.
     */
    public static final Vulcan INSTANCE = new Vulcan();

    /**
     * A concurrent map, so it can be read and changed from more than one thread.
     */
    private final Map<Integer, Entity> trackedEntities = new ConcurrentHashMap<>();
    private VulcanPlugin plugin;

    private Vulcan() {
    }

    public VulcanPlugin getPlugin() {
        return plugin;
    }

    void setPlugin(final VulcanPlugin plugin) {
        this.plugin = plugin;
    }

    public Map<Integer, Entity> getTrackedEntities() {
        return trackedEntities;
    }
}
