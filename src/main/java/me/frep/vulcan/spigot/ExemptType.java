package me.frep.vulcan.spigot;

import java.util.Arrays;
import java.util.function.Predicate;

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
    BOAT(data -> data.getPositionProcessor(new Object[0]).isNearBoat(new Object[0])),
    BUBBLE_COLUMN(data -> false), // owned by issue 8
    CAMPFIRE(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.CAMPFIRE)),
    CANCELLED_PLACE(data -> false), // owned by issue 8
    CARPET(data -> data.getPositionProcessor(new Object[0]).isNearCarpet(new Object[0])),
    CHAIN(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.CHAIN)),
    CHORUS_FRUIT(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.CHORUS_FRUIT) < 20),
    CHUNK(data -> !data.getPlayer(new Object[0]).getWorld().isChunkLoaded((int) Math.floor(data.getPositionProcessor(new Object[0]).getX(new Object[0])) >> 4, (int) Math.floor(data.getPositionProcessor(new Object[0]).getZ(new Object[0])) >> 4)),
    CINEMATIC(data -> data.getRotationProcessor(new Object[0]).isCinematic(new Object[0])),
    CLIENT_VERSION(data -> PlayerUtil.getClientVersion(new Object[]{data.getPlayer(new Object[0])}).isNewerThan(ClientVersion.V_1_8)),
    CLIMBABLE(data -> false), // owned by issue 8
    COLLIDING_HORIZONTALLY(data -> data.getPositionProcessor(new Object[0]).isCollidingHorizontally(new Object[0])),
    COLLIDING_VERTICALLY(data -> data.getPositionProcessor(new Object[0]).isCollidingVertically(new Object[0])),
    COMBO_MODE(data -> data.getPlayer(new Object[0]).getMaximumNoDamageTicks() < 18),
    CREATIVE(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE),
    DEATH(data -> data.getPlayer(new Object[0]).getHealth() <= 0.0 || data.getActionProcessor(new Object[0]).getSinceRespawnTicks(new Object[0]) < 20),
    DEPTH_STRIDER(data -> false), // owned by issue 8
    DOLPHINS_GRACE(data -> false), // owned by issue 8
    DOOR(data -> false), // owned by issue 8
    DRAGON_DAMAGE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.DRAGON_DAMAGE) < 40),
    ELYTRA(data -> data.getPlayer(new Object[0]).getInventory().getChestplate().getType() == Material.ELYTRA),
    EMPTIED_BUCKET(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.BUCKET_EMPTY) < 20),
    ENDER_PEARL(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.ENDER_PEARL) < 20),
    END_ROD(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.END_ROD)),
    ENTITY_CRAM_FIX(data -> data.getPlayer(new Object[0]).getWorld().getEntities().stream().filter(entity -> entity.getLocation().distance(data.getPlayer(new Object[0]).getLocation()) < 1.0).count() > 24), // more than the game's cramming limit within a block
    EXPLOSION(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.EXPLOSION) < 40),
    FALL_DAMAGE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.FALL_DAMAGE) < 20),
    FARMLAND(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.FARMLAND)),
    FAST(data -> data.getConnectionProcessor(new Object[0]).isFast(new Object[0])),
    FENCE(data -> data.getPositionProcessor(new Object[0]).isNearFence(new Object[0])),
    FENCE_GATE(data -> false), // owned by issue 8
    FIREBALL(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.FIREBALL) < 20),
    FIREWORK(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.FIREWORK) < 40),
    FISHING_ROD(data -> false), // owned by issue 8
    FLIGHT(data -> data.getPositionProcessor(new Object[0]).isFlying(new Object[0])),
    FLOWER_POT(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.FLOWER_POT)),
    FROZEN(data -> data.getPlayer(new Object[0]).isFrozen()),
    FULLY_STUCK(data -> false), // owned by issue 8
    FULLY_SUBMERGED(data -> data.getPositionProcessor(new Object[0]).isSubmerged(new Object[0])),
    GLIDING(data -> data.getActionProcessor(new Object[0]).isGliding(new Object[0])),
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
    MYTHIC_MOB(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.MYTHIC_MOB) < 20),
    NEAR_GROUND(data -> false), // owned by issue 8
    NEAR_SOLID(data -> data.getPositionProcessor(new Object[0]).isNear(Material::isSolid)),
    NETHERITE_ARMOR(data -> Arrays.stream(data.getPlayer(new Object[0]).getInventory().getArmorContents()).anyMatch(item -> item.getType().name().startsWith("NETHERITE_"))),
    NOT_MOVING(data -> false), // owned by issue 8
    PARTIALLY_STUCK(data -> false), // owned by issue 8
    PISTON(data -> false), // owned by issue 8
    PLACED_SLIME(data -> false), // owned by issue 8
    PLACED_WEB(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.PLACED_WEB) < 20),
    PLUGIN_LOAD(data -> System.currentTimeMillis() - VulcanPlugin.INSTANCE.getLoadTime() < 1000L),
    RIPTIDE(data -> false), // owned by issue 8
    SCAFFOLDING(data -> false), // owned by issue 8
    SERVER_POSITION(data -> data.getPositionProcessor(new Object[0]).isTeleporting(new Object[0])),
    SERVER_POSITION_FAST(data -> data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 3),
    SERVER_VERSION(data -> ServerUtil.getMinorVersion(new Object[0]) > 8),
    SHULKER(data -> false), // owned by issue 8
    SHULKER_BOX(data -> false), // owned by issue 8
    SKULL(data -> false), // owned by issue 8
    SLAB(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material.name().endsWith("_SLAB"))),
    SLEEPING(data -> false), // owned by issue 8
    SLIME(data -> data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])),
    SLOW_FALLING(data -> data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.SLOW_FALLING) != null),
    SNOW(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.SNOW)),
    SOUL_SAND(data -> data.getPositionProcessor(new Object[0]).isNearSoulSand(new Object[0])),
    SOUL_SPEED(data -> false), // owned by issue 8
    SPECTATOR(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.SPECTATOR),
    STAIRS(data -> false), // owned by issue 8
    SWEET_BERRIES(data -> data.getPositionProcessor(new Object[0]).isNearBerryBush(new Object[0])),
    SWIMMING(data -> false), // owned by issue 8
    SWIMMING_JESUS(data -> data.getPositionProcessor(new Object[0]).getSinceSwimmingTicks(new Object[0]) < 40),
    SWIMMING_ON_OLD_VERSION(data -> ServerUtil.isLegacy(new Object[0]) && data.getPositionProcessor(new Object[0]).isInLiquid(new Object[0])),
    TELEPORT(data -> data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 5),
    TRAPDOOR(data -> data.getPositionProcessor(new Object[0]).isNearTrapdoor(new Object[0])),
    TURTLE_EGG(data -> false), // owned by issue 8
    VEHICLE(data -> data.getPlayer(new Object[0]).isInsideVehicle()),
    VELOCITY(data -> false), // owned by issue 8
    VOID(data -> data.getPositionProcessor(new Object[0]).getY(new Object[0]) < data.getPlayer(new Object[0]).getWorld().getMinHeight()),
    WALL(data -> data.getPositionProcessor(new Object[0]).isNearWall(new Object[0])),
    WATERLOGGED(data -> false), // owned by issue 8
    WEB(data -> data.getPositionProcessor(new Object[0]).isNearWeb(new Object[0])),
    WORLD_CHANGE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.WORLD_CHANGE) < 20);

    private final Predicate<PlayerData> condition;

    ExemptType(final Predicate<PlayerData> condition) {
        this.condition = condition;
    }

    boolean holds(final PlayerData data) {
        return condition.test(data);
    }
}
