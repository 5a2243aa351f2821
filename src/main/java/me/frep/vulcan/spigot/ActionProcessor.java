package me.frep.vulcan.spigot;

import java.util.EnumMap;
import java.util.Map;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.player.DiggingAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Follows the player's actions from its packets (sprinting, sneaking, blocking with a sword) and, counted in its
 * ticks (flying packets), what the server did to it that exempt types rest on: damage, teleports, placed cobwebs.
 */
public class ActionProcessor { // owned by issue 4

    private static final int NEVER = Integer.MIN_VALUE / 2;

    private final PlayerData data;
    private final Map<Happening, Integer> lastTicks = new EnumMap<>(Happening.class);
    private boolean sprinting, sneaking, blocking;
    private int ticks;

    ActionProcessor(final PlayerData data) {
        this.data = data;
    }

    void handlePacket(final PacketReceiveEvent event) {
        final PacketTypeCommon type = event.getPacketType();
        if (WrapperPlayClientPlayerFlying.isFlying(type)) {
            ++ticks;
        } else if (type == PacketType.Play.Client.ENTITY_ACTION) {
            final WrapperPlayClientEntityAction.Action action = new WrapperPlayClientEntityAction(event).getAction();
            if (action == WrapperPlayClientEntityAction.Action.START_SPRINTING) sprinting = true;
            if (action == WrapperPlayClientEntityAction.Action.STOP_SPRINTING) sprinting = false;
            if (action == WrapperPlayClientEntityAction.Action.START_SNEAKING) sneaking = true;
            if (action == WrapperPlayClientEntityAction.Action.STOP_SNEAKING) sneaking = false;
        } else if (type == PacketType.Play.Client.PLAYER_BLOCK_PLACEMENT) {
            // using a sword raises it to block until the item is released or changed
            blocking |= data.getPlayer(new Object[0]).getItemInHand().getType().name().endsWith("_SWORD");
        } else if (type == PacketType.Play.Client.HELD_ITEM_CHANGE || type == PacketType.Play.Client.PLAYER_DIGGING
                && new WrapperPlayClientPlayerDigging(event).getAction() == DiggingAction.RELEASE_USE_ITEM) {
            blocking = false;
        }
    }

    void handleEvent(final Event event) {
        if (event instanceof EntityDamageEvent && ((EntityDamageEvent) event).getCause() == EntityDamageEvent.DamageCause.FALL) {
            lastTicks.put(Happening.FALL_DAMAGE, ticks);
        }
        if (event instanceof EntityDamageByEntityEvent) {
            final Entity damager = ((EntityDamageByEntityEvent) event).getDamager();
            if (damager.getType().endsWith("FIREBALL")) {
                lastTicks.put(Happening.FIREBALL, ticks);
            } else if (!(damager instanceof Player) && Bukkit.getPluginManager().isPluginEnabled("MythicMobs")) {
                // MythicMobs gives its mobs their own knockback
                lastTicks.put(Happening.MYTHIC_MOB, ticks);
            }
        } else if (event instanceof PlayerTeleportEvent) {
            final PlayerTeleportEvent.TeleportCause cause = ((PlayerTeleportEvent) event).getCause();
            if (cause == PlayerTeleportEvent.TeleportCause.ENDER_PEARL) lastTicks.put(Happening.ENDER_PEARL, ticks);
            if (cause == PlayerTeleportEvent.TeleportCause.CHORUS_FRUIT) lastTicks.put(Happening.CHORUS_FRUIT, ticks);
        } else if (event instanceof BlockPlaceEvent && ((BlockPlaceEvent) event).getBlock().getType() == Material.COBWEB) {
            lastTicks.put(Happening.PLACED_WEB, ticks);
        }
    }

    /** The player's ticks since that last happened to it. */
    int ticksSince(final Happening type) {
        return ticks - lastTicks.getOrDefault(type, NEVER);
    }

    public boolean isSprinting(final Object[] args) {
        return sprinting;
    }

    public boolean isSneaking(final Object[] args) {
        return sneaking;
    }

    public boolean isBlocking(final Object[] args) {
        return blocking;
    }

    /** What the server did to the player that exempt types rest on. */
    enum Happening {
        FALL_DAMAGE,
        FIREBALL,
        MYTHIC_MOB,
        ENDER_PEARL,
        CHORUS_FRUIT,
        PLACED_WEB
    }
}
