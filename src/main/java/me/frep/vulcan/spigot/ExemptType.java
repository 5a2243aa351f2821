package me.frep.vulcan.spigot;

import java.util.Arrays;
import java.util.function.Predicate;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;

/** The conditions under which a check leaves a player alone, each computed from the player's state. */
public enum ExemptType {
    BOAT(data -> data.getPositionProcessor(new Object[0]).isNearBoat(new Object[0])),
    CARPET(data -> data.getPositionProcessor(new Object[0]).isNearCarpet(new Object[0])),
    CHORUS_FRUIT(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.CHORUS_FRUIT) < 20),
    CHUNK(data -> !data.getPlayer(new Object[0]).getWorld().isChunkLoaded((int) Math.floor(data.getPositionProcessor(new Object[0]).getX(new Object[0])) >> 4, (int) Math.floor(data.getPositionProcessor(new Object[0]).getZ(new Object[0])) >> 4)),
    CLIENT_VERSION(data -> false), // owned by issue 4
    COLLIDING_HORIZONTALLY(data -> data.getPositionProcessor(new Object[0]).isCollidingHorizontally(new Object[0])),
    COLLIDING_VERTICALLY(data -> data.getPositionProcessor(new Object[0]).isCollidingVertically(new Object[0])),
    COMBO_MODE(data -> data.getPlayer(new Object[0]).getMaximumNoDamageTicks() < 18),
    CREATIVE(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE),
    DEATH(data -> false), // owned by issue 4
    ELYTRA(data -> data.getPlayer(new Object[0]).getInventory().getChestplate().getType() == Material.ELYTRA),
    ENDER_PEARL(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.ENDER_PEARL) < 20),
    FALL_DAMAGE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.FALL_DAMAGE) < 20),
    FARMLAND(data -> data.getPositionProcessor(new Object[0]).isNear(type -> type == Material.FARMLAND)),
    FAST(data -> false), // owned by issue 4
    FENCE(data -> data.getPositionProcessor(new Object[0]).isNearFence(new Object[0])),
    FIREBALL(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.FIREBALL) < 20),
    FLIGHT(data -> data.getPlayer(new Object[0]).isFlying()),
    FROZEN(data -> data.getPlayer(new Object[0]).isFrozen()),
    GLIDING(data -> data.getPlayer(new Object[0]).isGliding()),
    JOINED(data -> false), // owned by issue 4
    LIQUID(data -> false), // owned by issue 4
    MYTHIC_MOB(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.MYTHIC_MOB) < 20),
    NETHERITE_ARMOR(data -> Arrays.stream(data.getPlayer(new Object[0]).getInventory().getArmorContents()).anyMatch(item -> item.getType().name().startsWith("NETHERITE_"))),
    PLACED_WEB(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.PLACED_WEB) < 20),
    PLUGIN_LOAD(data -> System.currentTimeMillis() - VulcanPlugin.INSTANCE.getLoadTime() < 1000L),
    SERVER_POSITION(data -> data.getPositionProcessor(new Object[0]).isTeleporting(new Object[0])),
    SERVER_VERSION(data -> false), // owned by issue 4
    SLAB(data -> data.getPositionProcessor(new Object[0]).isNear(type -> type.name().endsWith("_SLAB"))),
    SLIME(data -> data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])),
    SLOW_FALLING(data -> data.getPlayer(new Object[0]).hasPotionEffect(PotionEffectType.SLOW_FALLING)),
    SOUL_SAND(data -> data.getPositionProcessor(new Object[0]).isNearSoulSand(new Object[0])),
    SPECTATOR(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.SPECTATOR),
    SWEET_BERRIES(data -> data.getPositionProcessor(new Object[0]).isNearBerryBush(new Object[0])),
    TELEPORT(data -> false), // owned by issue 4
    TRAPDOOR(data -> data.getPositionProcessor(new Object[0]).isNearTrapdoor(new Object[0])),
    VEHICLE(data -> false), // owned by issue 6
    VOID(data -> data.getPositionProcessor(new Object[0]).getY(new Object[0]) < data.getPlayer(new Object[0]).getWorld().getMinHeight()),
    WALL(data -> data.getPositionProcessor(new Object[0]).isNearWall(new Object[0])),
    WEB(data -> false), // owned by issue 4
    WORLD_CHANGE(data -> false); // owned by issue 4

    private final Predicate<PlayerData> condition;

    ExemptType(final Predicate<PlayerData> condition) {
        this.condition = condition;
    }

    boolean holds(final PlayerData data) {
        return condition.test(data);
    }
}
