package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.PacketEvents;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** The class the server loads: it loads the config, keeps the players' data and listens to packets and events. */
public final class VulcanPlugin extends JavaPlugin {

    public static VulcanPlugin INSTANCE;

    private PlayerDataManager playerDataManager;

    @Override
    public void onEnable() {
        // Both statics are set first, before anything is loaded or registered that may reach the
        // plugin through them.
        INSTANCE = this;
        Vulcan.INSTANCE.setPlugin(this);
        Config.load(new Object[]{this});
        playerDataManager = new PlayerDataManager();
        PacketEvents.getAPI().getEventManager().registerListener(new PacketListener());
        Bukkit.getPluginManager().registerEvents(new BukkitListener(), this);
        // The task starts after one tick and then runs every tick, so the first tick gap
        // ServerUtil reads is 0.
        Bukkit.getScheduler().runTaskTimer(this, ServerUtil::tick, 1L, 1L);
        getLogger().info("Enabled with " + PlayerData.CHECKS.size() + " checks.");
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    /**
     * Set when the instance is made, which is before onEnable runs.
     */
    private final long loadTime = System.currentTimeMillis();

    /** The time (ms) the server loaded the plugin. */
    public long getLoadTime() {
        return loadTime;
    }
}
