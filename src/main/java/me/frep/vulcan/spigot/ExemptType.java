package me.frep.vulcan.spigot;

import java.util.function.Predicate;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;

/**
 * The conditions under which a check leaves a player alone, each computed from the player's state. The version types
 * hold where the client or the server is newer than 1.8, whose packet order the checks know; recent is within a
 * second (20 ticks), a teleport within 5 ticks of the client taking it.
 */
public enum ExemptType {
    ANVIL(data -> false), // owned by issue 8
    AUTOCLICKER(data -> data.getClickProcessor(new Object[0]).isDigging(new Object[0])),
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
    CINEMATIC(data -> data.getRotationProcessor(new Object[0]).isCinematic(new Object[0])),
    CLIENT_VERSION(data -> PacketEvents.getAPI().getPlayerManager().getClientVersion(data.getPlayer(new Object[0])).isNewerThan(ClientVersion.V_1_8)),
    CLIMBABLE(data -> false), // owned by issue 8
    COLLIDING_VERTICALLY(data -> false), // owned by issue 7
    CREATIVE(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE),
    DEATH(data -> data.getPlayer(new Object[0]).getHealth() <= 0.0 || data.getActionProcessor(new Object[0]).getSinceRespawnTicks(new Object[0]) < 20),
    DEPTH_STRIDER(data -> false), // owned by issue 8
    DOLPHINS_GRACE(data -> false), // owned by issue 8
    DOOR(data -> false), // owned by issue 8
    DRAGON_DAMAGE(data -> data.getActionProcessor(new Object[0]).getSinceDragonDamageTicks(new Object[0]) < 40),
    ELYTRA(data -> false), // owned by issue 7
    EMPTIED_BUCKET(data -> data.getActionProcessor(new Object[0]).getSinceBucketEmptyTicks(new Object[0]) < 20),
    ENDER_PEARL(data -> false), // owned by issue 7
    END_ROD(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.END_ROD)),
    ENTITY_CRAM_FIX(data -> data.getPlayer(new Object[0]).getWorld().getEntities().stream().filter(entity -> entity.getLocation().distance(data.getPlayer(new Object[0]).getLocation()) < 1.0).count() > 24), // more than the game's cramming limit within a block
    EXPLOSION(data -> data.getActionProcessor(new Object[0]).getSinceExplosionTicks(new Object[0]) < 40),
    FAST(data -> data.getConnectionProcessor(new Object[0]).isFast(new Object[0])),
    FENCE(data -> false), // owned by issue 7
    FENCE_GATE(data -> false), // owned by issue 8
    FIREBALL(data -> false), // owned by issue 7
    FIREWORK(data -> data.getActionProcessor(new Object[0]).getSinceFireworkTicks(new Object[0]) < 40),
    FISHING_ROD(data -> false), // owned by issue 8
    FLIGHT(data -> false), // owned by issue 7
    FLOWER_POT(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.FLOWER_POT)),
    FROZEN(data -> false), // owned by issue 7
    FULLY_STUCK(data -> false), // owned by issue 8
    FULLY_SUBMERGED(data -> data.getPositionProcessor(new Object[0]).isSubmerged(new Object[0])),
    GLIDING(data -> false), // owned by issue 7
    HIGH_JUMP_BOOST(data -> false), // owned by issue 8
    HIGH_LEVITATION(data -> data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.LEVITATION) != null && data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.LEVITATION).getAmplifier() >= 8), // level IX lifts 0.45 a tick, more than a jump
    HIGH_SPEED(data -> data.getActionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]) > 2),
    HONEY(data -> false), // owned by issue 8
    JOINED(data -> data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 20),
    JOINED_CHUNK_LOAD(data -> data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 100 && data.getPositionProcessor(new Object[0]).getGroundTicks(new Object[0]) >= data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0])),
    JUMP_BOOST_RAN_OUT(data -> false), // owned by issue 8
    LEVITATION(data -> false), // owned by issue 8
    LILY_PAD(data -> false), // owned by issue 8
    LIQUID(data -> data.getPositionProcessor(new Object[0]).isNearLiquid(new Object[0])),
    MYTHIC_MOB(data -> false), // owned by issue 7
    NEAR_GROUND(data -> false), // owned by issue 8
    NEAR_SOLID(data -> data.getPositionProcessor(new Object[0]).isNear(Material::isSolid)),
    NOT_MOVING(data -> false), // owned by issue 8
    PARTIALLY_STUCK(data -> false), // owned by issue 8
    PISTON(data -> false), // owned by issue 8
    PLACED_SLIME(data -> false), // owned by issue 8
    RIPTIDE(data -> false), // owned by issue 8
    SCAFFOLDING(data -> false), // owned by issue 8
    SERVER_POSITION(data -> false), // owned by issue 7
    SERVER_POSITION_FAST(data -> data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 3),
    SERVER_VERSION(data -> ServerUtil.getMinorVersion(new Object[0]) > 8),
    SHULKER(data -> false), // owned by issue 8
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
    TELEPORT(data -> data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 5),
    TRAPDOOR(data -> false), // owned by issue 7
    TURTLE_EGG(data -> false), // owned by issue 8
    VEHICLE(data -> data.getPlayer(new Object[0]).isInsideVehicle()),
    VELOCITY(data -> false), // owned by issue 8
    VOID(data -> false), // owned by issue 7
    WALL(data -> false), // owned by issue 7
    WATERLOGGED(data -> false), // owned by issue 8
    WEB(data -> data.getPositionProcessor(new Object[0]).isNearWeb(new Object[0])),
    WORLD_CHANGE(data -> data.getActionProcessor(new Object[0]).getSinceWorldChangeTicks(new Object[0]) < 20);

    private final Predicate<PlayerData> condition;

    ExemptType(final Predicate<PlayerData> condition) {
        this.condition = condition;
    }

    boolean holds(final PlayerData data) {
        return condition.test(data);
    }
}
