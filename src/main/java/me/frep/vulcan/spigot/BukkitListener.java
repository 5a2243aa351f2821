/*
 * Creates each player's data on join and removes it on quit. Every other handler passes its event
 * to that player's data through handle, which looks the data up in the manager. The data's
 * processors then turn the event into tick counts.
 */
package me.frep.vulcan.spigot;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/** Makes and drops the players' data, and hands the events the checks read to the player's data. */
public class BukkitListener implements Listener {

    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        VulcanPlugin.INSTANCE.getPlayerDataManager().add(event.getPlayer());
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        VulcanPlugin.INSTANCE.getPlayerDataManager().remove(event.getPlayer());
    }

    @EventHandler
    public void onBlockPlace(final BlockPlaceEvent event) {
        handle(event.getPlayer(), event);
    }

    @EventHandler
    public void onBlockBreak(final BlockBreakEvent event) {
        handle(event.getPlayer(), event);
    }

    @EventHandler
    public void onProjectileLaunch(final ProjectileLaunchEvent event) {
        handle(event.getShooter(), event);
    }

    @EventHandler
    public void onDamage(final EntityDamageEvent event) {
        // Damage is forwarded only when a player takes it; damage to any other entity is ignored
        // here.
        if (event.getEntity() instanceof Player) handle((Player) event.getEntity(), event);
    }

    /**
     * Shared by every forwarding handler. The lookup goes by the player, and the event reaches the
     * data unchanged, so the processors pick its kind by instanceof.
     */
    private static void handle(final Player player, final Event event) {
        final PlayerData data = VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(new Object[]{player});
        // The manager may hold no data for this player, and then the event is dropped.
        if (data != null) data.handleEvent(event);
    }

    @EventHandler
    public void onTeleport(final PlayerTeleportEvent event) {
        handle(event.getPlayer(), event);
    }

    @EventHandler
    public void onRespawn(final PlayerRespawnEvent event) {
        handle(event.getPlayer(), event);
    }

    @EventHandler
    public void onChangedWorld(final PlayerChangedWorldEvent event) {
        handle(event.getPlayer(), event);
    }

    @EventHandler
    public void onBucketEmpty(final PlayerBucketEmptyEvent event) {
        handle(event.getPlayer(), event);
    }

    /**
     * Every move is forwarded, but ActionProcessor records only the cancelled ones, as
     * CANCELLED_MOVE.
     */
    @EventHandler
    public void onMove(final PlayerMoveEvent event) {
        handle(event.getPlayer(), event);
    }
}
