package me.frep.vulcan.spigot;

import java.util.function.Predicate;

import org.bukkit.GameMode;
import org.bukkit.Material;

/** The conditions under which a check leaves a player alone, each computed from the player's state. */
public enum ExemptType {
    BED(data -> false), // owned by issue 8
    BLOCK_BREAK(data -> false), // owned by issue 8
    BLOCK_PLACE(data -> false), // owned by issue 8
    BOAT(data -> false), // owned by issue 7
    BUBBLE_COLUMN(data -> false), // owned by issue 8
    CAMPFIRE(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.CAMPFIRE)),
    CANCELLED_PLACE(data -> false), // owned by issue 8
    CARPET(data -> false), // owned by issue 7
    CHAIN(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.CHAIN)),
    CHORUS_FRUIT(data -> false), // owned by issue 7
    CHUNK(data -> false), // owned by issue 7
    CLIENT_VERSION(data -> false), // owned by issue 4
    CLIMBABLE(data -> false), // owned by issue 8
    COLLIDING_VERTICALLY(data -> false), // owned by issue 7
    CREATIVE(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE),
    DEATH(data -> false), // owned by issue 4
    DEPTH_STRIDER(data -> false), // owned by issue 8
    DOLPHINS_GRACE(data -> false), // owned by issue 8
    DRAGON_DAMAGE(data -> data.getActionProcessor(new Object[0]).getSinceDragonDamageTicks(new Object[0]) < 40),
    ELYTRA(data -> false), // owned by issue 7
    ENDER_PEARL(data -> false), // owned by issue 7
    END_ROD(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.END_ROD)),
    EXPLOSION(data -> data.getActionProcessor(new Object[0]).getSinceExplosionTicks(new Object[0]) < 40),
    FENCE(data -> false), // owned by issue 7
    FENCE_GATE(data -> false), // owned by issue 8
    FIREWORK(data -> data.getActionProcessor(new Object[0]).getSinceFireworkTicks(new Object[0]) < 40),
    FISHING_ROD(data -> false), // owned by issue 8
    FLIGHT(data -> false), // owned by issue 7
    FLOWER_POT(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.FLOWER_POT)),
    FROZEN(data -> false), // owned by issue 7
    FULLY_STUCK(data -> false), // owned by issue 8
    FULLY_SUBMERGED(data -> data.getPositionProcessor(new Object[0]).isSubmerged(new Object[0])),
    GLIDING(data -> false), // owned by issue 7
    HIGH_SPEED(data -> data.getActionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]) > 2),
    HONEY(data -> false), // owned by issue 8
    JOINED(data -> false), // owned by issue 4
    JOINED_CHUNK_LOAD(data -> data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 100 && data.getPositionProcessor(new Object[0]).getGroundTicks(new Object[0]) >= data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0])),
    LEVITATION(data -> false), // owned by issue 8
    LILY_PAD(data -> false), // owned by issue 8
    LIQUID(data -> false), // owned by issue 4
    NEAR_SOLID(data -> data.getPositionProcessor(new Object[0]).isNear(Material::isSolid)),
    NOT_MOVING(data -> false), // owned by issue 8
    PARTIALLY_STUCK(data -> false), // owned by issue 8
    PISTON(data -> false), // owned by issue 8
    RIPTIDE(data -> false), // owned by issue 8
    SCAFFOLDING(data -> false), // owned by issue 8
    SERVER_POSITION_FAST(data -> data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 3),
    SERVER_VERSION(data -> false), // owned by issue 4
    SHULKER_BOX(data -> false), // owned by issue 8
    SKULL(data -> false), // owned by issue 8
    SLAB(data -> false), // owned by issue 7
    SLEEPING(data -> false), // owned by issue 8
    SLIME(data -> false), // owned by issue 7
    SLOW_FALLING(data -> false), // owned by issue 7
    SNOW(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.SNOW)),
    SOUL_SAND(data -> false), // owned by issue 7
    SOUL_SPEED(data -> false), // owned by issue 8
    SPECTATOR(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.SPECTATOR),
    STAIRS(data -> false), // owned by issue 8
    SWIMMING(data -> false), // owned by issue 8
    SWIMMING_JESUS(data -> data.getPositionProcessor(new Object[0]).getSinceSwimmingTicks(new Object[0]) < 40),
    SWIMMING_ON_OLD_VERSION(data -> ServerUtil.isLegacy(new Object[0]) && data.getPositionProcessor(new Object[0]).isInLiquid(new Object[0])),
    TELEPORT(data -> false), // owned by issue 4
    TRAPDOOR(data -> false), // owned by issue 7
    VEHICLE(data -> false), // owned by issue 6
    VELOCITY(data -> false), // owned by issue 8
    VOID(data -> false), // owned by issue 7
    WALL(data -> false), // owned by issue 7
    WATERLOGGED(data -> false), // owned by issue 8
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
