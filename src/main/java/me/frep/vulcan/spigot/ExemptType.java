/*
 * Decides, for one player at one moment, whether a situation holds in which checks leave that
 * player alone. Each constant wraps a predicate over PlayerData, and holds runs it. The predicate
 * reads the state the processors keep, the live Bukkit player and world, or server-wide values.
 * Nothing is cached, so every holds call tests afresh and its answer is good only for that moment.
 * Most predicates take one of three shapes: a tick window since an action-processor happening, a
 * block or entity the position processor finds near the player, or a direct look at the player's
 * gear, effects or game mode. A few combine other constants.
 */
package me.frep.vulcan.spigot;

import java.util.Arrays;
import java.util.function.Predicate;

import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionEffectType;

/**
 * The conditions under which a check leaves a player alone, each computed from the player's state. The version types
 * hold where the client or the server is newer than 1.8, whose packet order the checks know; recent is within a
 * second (20 ticks), a teleport within 5 ticks of the client taking it.
 */
public enum ExemptType {
    /**
     * Block-named constants hold while the position processor finds that block near the player.
     * Some call a dedicated isNear method, others hand isNear a test on each Material, so what
     * counts as near is decided in the position processor, not here.
     */
    ANVIL(data -> data.getPositionProcessor(new Object[0]).isNearAnvil(new Object[0])),
    /**
     * Tick windows: ticksSince gives how long ago the action processor last saw the happening, and
     * the comparison is strict, so a count of 19 still holds while 20 does not. Most windows are
     * 20 ticks; dragon damage, explosions, fireworks and a few others use 40.
     */
    ATTACK_DAMAGE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.ATTACK_DAMAGE) < 20),
    AUTOCLICKER(data -> data.getClickProcessor(new Object[0]).isDigging(new Object[0])),
    BED(data -> data.getPositionProcessor(new Object[0]).isNearBed(new Object[0])),
    BLOCK_BREAK(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.BLOCK_BREAK) < 20),
    BLOCK_PLACE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.BLOCK_PLACE) < 20),
    BOAT(data -> data.getPositionProcessor(new Object[0]).isNearBoat(new Object[0])),
    BUBBLE_COLUMN(data -> data.getPositionProcessor(new Object[0]).isNearBubbleColumn(new Object[0])),
    CAMPFIRE(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.CAMPFIRE)),
    CANCELLED_BREAK(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.CANCELLED_BREAK) < 20),
    CANCELLED_MOVE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.CANCELLED_MOVE) < 20),
    CANCELLED_PLACE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.CANCELLED_PLACE) < 20),
    CARPET(data -> data.getPositionProcessor(new Object[0]).isNearCarpet(new Object[0])),
    CHAIN(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.CHAIN)),
    CHEST(data -> data.getPositionProcessor(new Object[0]).isNearChest(new Object[0])),
    CHORUS_FRUIT(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.CHORUS_FRUIT) < 20),
    /**
     * Turns the position into a chunk coordinate: floor first, then shift right by 4, which
     * divides by 16 rounding down. For x = -0.5, floor gives -1 and -1 >> 4 is -1, the right
     * chunk; casting -0.5 straight to int would give 0 and look up chunk 0. The result is negated,
     * so the type holds when the player's chunk is not loaded.
     */
    CHUNK(data -> !data.getPlayer(new Object[0]).getWorld().isChunkLoaded((int) Math.floor(data.getPositionProcessor(new Object[0]).getX(new Object[0])) >> 4, (int) Math.floor(data.getPositionProcessor(new Object[0]).getZ(new Object[0])) >> 4)),
    CINEMATIC(data -> data.getRotationProcessor(new Object[0]).isCinematic(new Object[0])),
    CLIENT_VERSION(data -> PlayerUtil.getClientVersion(new Object[]{data.getPlayer(new Object[0])}).isNewerThan(ClientVersion.V_1_8)),
    CLIMBABLE(data -> data.getPositionProcessor(new Object[0]).isNearClimbable(new Object[0])),
    COLLIDING_HORIZONTALLY(data -> data.getPositionProcessor(new Object[0]).isCollidingHorizontally(new Object[0])),
    COLLIDING_VERTICALLY(data -> data.getPositionProcessor(new Object[0]).isCollidingVertically(new Object[0])),
    /**
     * Holds when the player's maximum no-damage ticks, the span after a hit in which further hits
     * deal no damage, has been set below 18.
     */
    COMBO_MODE(data -> data.getPlayer(new Object[0]).getMaximumNoDamageTicks() < 18),
    CREATIVE(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE),
    /**
     * Holds for a dead player (health at or below 0) and for the 19 ticks after a respawn; the
     * respawn part is the same test as RESPAWN.
     */
    DEATH(data -> data.getPlayer(new Object[0]).getHealth() <= 0.0 || data.getActionProcessor(new Object[0]).getSinceRespawnTicks(new Object[0]) < 20),
    /**
     * Any level of Depth Strider on the boots counts, since the level only has to be above 0.
     */
    DEPTH_STRIDER(data -> data.getPlayer(new Object[0]).getInventory().getBoots().getEnchantmentLevel(Enchantment.DEPTH_STRIDER) > 0),
    DOLPHINS_GRACE(data -> data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.DOLPHINS_GRACE) != null),
    DOOR(data -> data.getPositionProcessor(new Object[0]).isNearDoor(new Object[0])),
    DRAGON_DAMAGE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.DRAGON_DAMAGE) < 40),
    DRIPSTONE(data -> data.getPositionProcessor(new Object[0]).isNearDripstone(new Object[0])),
    /**
     * Holds for a worn elytra whether or not the player is gliding; GLIDING covers the flight
     * itself.
     */
    ELYTRA(data -> data.getPlayer(new Object[0]).getInventory().getChestplate().getType() == Material.ELYTRA),
    EMPTIED_BUCKET(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.BUCKET_EMPTY) < 20),
    ENDER_PEARL(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.ENDER_PEARL) < 20),
    END_ROD(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.END_ROD)),
    ENTITY_COLLISION(data -> data.getPositionProcessor(new Object[0]).isNearEntity(new Object[0])),
    /**
     * The player is itself one of the world's entities, at distance 0, so this holds once 24
     * others stand within a block. Every entity in the world is measured each time the type is
     * tested.
     */
    ENTITY_CRAM_FIX(data -> data.getPlayer(new Object[0]).getWorld().getEntities().stream().filter(entity -> entity.getLocation().distance(data.getPlayer(new Object[0]).getLocation()) < 1.0).count() > 24), // more than the game's cramming limit within a block
    EXPLOSION(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.EXPLOSION) < 40),
    FALL_DAMAGE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.FALL_DAMAGE) < 20),
    FARMLAND(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.FARMLAND)),
    FAST(data -> data.getConnectionProcessor(new Object[0]).isFast(new Object[0])),
    FENCE(data -> data.getPositionProcessor(new Object[0]).isNearFence(new Object[0])),
    /**
     * Matching on the name's ending takes in every gate whose name ends this way, for every wood,
     * without listing Material constants.
     */
    FENCE_GATE(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material.name().endsWith("FENCE_GATE"))),
    FIREBALL(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.FIREBALL) < 20),
    FIREWORK(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.FIREWORK) < 40),
    FISHING_ROD(data -> data.getPositionProcessor(new Object[0]).isNearEntity(entity -> "FISHING_HOOK".equals(entity.getType()))),
    FLIGHT(data -> data.getPositionProcessor(new Object[0]).isFlying(new Object[0])),
    FLOWER_POT(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material == Material.FLOWER_POT)),
    FROZEN(data -> data.getPlayer(new Object[0]).isFrozen()),
    FULLY_STUCK(data -> data.getPositionProcessor(new Object[0]).isFullyStuck()),
    FULLY_SUBMERGED(data -> data.getPositionProcessor(new Object[0]).isSubmerged(new Object[0])),
    GLIDING(data -> data.getActionProcessor(new Object[0]).isGliding(new Object[0])),
    /**
     * Holds only under a ceiling and within 20 ticks of a cancelled place or break. The other
     * constants are looked up when holds runs, not when the enum is built, so their own predicates
     * decide.
     */
    GLITCHED_BLOCKS_ABOVE(data -> data.getPositionProcessor(new Object[0]).isNearCeiling(new Object[0]) && (CANCELLED_PLACE.holds(data) || CANCELLED_BREAK.holds(data))),
    /**
     * Amplifier 0 is level I, so a value above 2 means Jump Boost IV or higher; HIGH_SPEED uses
     * the same cut for Speed.
     */
    HIGH_JUMP_BOOST(data -> data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) > 2),
    /**
     * The null test on the first lookup guards the second, which reads the amplifier; amplifier 8
     * is the ninth level.
     */
    HIGH_LEVITATION(data -> data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.LEVITATION) != null && data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.LEVITATION).getAmplifier() >= 8), // level IX lifts 0.45 a tick, more than a jump
    HIGH_SPEED(data -> data.getActionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]) > 2),
    HONEY(data -> data.getPositionProcessor(new Object[0]).isNearHoney(new Object[0])),
    HOPPER(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material.name().equals("HOPPER"))),
    ICE(data -> data.getPositionProcessor(new Object[0]).isNearIce(new Object[0])),
    ILLEGAL_BLOCK(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material.name().equals("BARRIER") || material.name().equals("STRUCTURE_VOID"))),
    JOINED(data -> data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 20),
    /**
     * Holds in the first 100 ticks only while the ground-tick count is at least the ticks existed:
     * at 50 ticks existed, 50 ground ticks holds and 49 does not.
     */
    JOINED_CHUNK_LOAD(data -> data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 100 && data.getPositionProcessor(new Object[0]).getGroundTicks(new Object[0]) >= data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0])),
    JUMP_BOOST(data -> data.getActionProcessor(new Object[0]).hasJumpBoost(new Object[0])),
    /**
     * Covers the 40 ticks after the effect is gone: there is no Jump Boost now, but the JUMP_BOOST
     * happening was seen fewer than 40 ticks ago. While the effect is still on, JUMP_BOOST holds
     * instead.
     */
    JUMP_BOOST_RAN_OUT(data -> !data.getActionProcessor(new Object[0]).hasJumpBoost(new Object[0]) && data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.JUMP_BOOST) < 40),
    LAGGED_NEAR_GROUND(data -> data.getConnectionProcessor(new Object[0]).isLagging(new Object[0]) && data.getPositionProcessor(new Object[0]).isNearGround()),
    /**
     * Unlike LAGGED_NEAR_GROUND, this asks the connection nothing: a client newer than 1.8 that
     * stands still near the ground is enough.
     */
    LAGGED_NEAR_GROUND_MODERN(data -> CLIENT_VERSION.holds(data) && data.getPositionProcessor(new Object[0]).isNotMoving() && data.getPositionProcessor(new Object[0]).isNearGround()),
    /**
     * Stays true for 19 ticks after the player was last near scaffolding, whereas SCAFFOLDING
     * holds only while the player is near it.
     */
    LENIENT_SCAFFOLDING(data -> data.getPositionProcessor(new Object[0]).ticksSinceNear(material -> BlockUtil.isScaffolding(new Object[]{material})) < 20),
    LEVITATION(data -> data.getActionProcessor(new Object[0]).hasLevitation(new Object[0])),
    LILY_PAD(data -> data.getPositionProcessor(new Object[0]).isNear(material -> BlockUtil.isLilyPad(new Object[]{material}))),
    LIQUID(data -> data.getPositionProcessor(new Object[0]).isNearLiquid(new Object[0])),
    MYTHIC_MOB(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.MYTHIC_MOB) < 20),
    NEAR_GROUND(data -> data.getPositionProcessor(new Object[0]).isNearGround()),
    NEAR_SOLID(data -> data.getPositionProcessor(new Object[0]).isNear(Material::isSolid)),
    NETHERITE_ARMOR(data -> Arrays.stream(data.getPlayer(new Object[0]).getInventory().getArmorContents()).anyMatch(item -> item.getType().name().startsWith("NETHERITE_"))),
    NOT_MOVING(data -> data.getPositionProcessor(new Object[0]).isNotMoving()),
    PARTIALLY_STUCK(data -> data.getPositionProcessor(new Object[0]).isPartiallyStuck()),
    PISTON(data -> data.getPositionProcessor(new Object[0]).getSincePistonTicks(new Object[0]) < 20),
    PLACED_SLIME(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.PLACED_SLIME) < 20),
    PLACED_WEB(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.PLACED_WEB) < 20),
    /**
     * Reads no player state: for every player it holds during the first 1000 ms of wall-clock time
     * after the plugin's recorded load time.
     */
    PLUGIN_LOAD(data -> System.currentTimeMillis() - VulcanPlugin.INSTANCE.getLoadTime() < 1000L),
    POWDER_SNOW(data -> data.getPositionProcessor(new Object[0]).isNearPowderSnow(new Object[0])),
    PROJECTILE_DAMAGE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.PROJECTILE_DAMAGE) < 20),
    RESPAWN(data -> data.getActionProcessor(new Object[0]).getSinceRespawnTicks(new Object[0]) < 20),
    RIPTIDE(data -> data.getPositionProcessor(new Object[0]).isRiptiding(new Object[0])),
    SCAFFOLDING(data -> data.getPositionProcessor(new Object[0]).isNearScaffolding(new Object[0])),
    SEAGRASS(data -> data.getPositionProcessor(new Object[0]).isNearSeagrass(new Object[0])),
    SEA_PICKLE(data -> data.getPositionProcessor(new Object[0]).isNearSeaPickle(new Object[0])),
    SERVER_POSITION(data -> data.getPositionProcessor(new Object[0]).isTeleporting(new Object[0])),
    /**
     * A tighter teleport window: fewer than 3 ticks since the teleport, against fewer than 5 for
     * TELEPORT.
     */
    SERVER_POSITION_FAST(data -> data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 3),
    /**
     * The server's minor version must exceed 8, so a 1.8 server gives false and 1.9 or later gives
     * true.
     */
    SERVER_VERSION(data -> ServerUtil.getMinorVersion(new Object[0]) > 8),
    SHULKER(data -> data.getPositionProcessor(new Object[0]).isNearEntity(entity -> "SHULKER".equals(entity.getType()))),
    SHULKER_BOX(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material.name().endsWith("SHULKER_BOX"))),
    SIGN(data -> data.getPositionProcessor(new Object[0]).isNear(material -> BlockUtil.isSign(new Object[]{material}))),
    /**
     * && binds tighter than ||, so any name ending in _SKULL matches, while a name ending in _HEAD
     * matches only if it has no PISTON in it. PLAYER_HEAD holds, PISTON_HEAD does not.
     */
    SKULL(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material.name().endsWith("_SKULL") || material.name().endsWith("_HEAD") && !material.name().contains("PISTON"))),
    SLAB(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material.name().endsWith("_SLAB"))),
    SLEEPING(data -> data.getPlayer(new Object[0]).isSleeping()),
    SLIME(data -> data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])),
    SLOW_FALLING(data -> data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.SLOW_FALLING) != null),
    SNOW(data -> data.getPositionProcessor(new Object[0]).isNearSnow(new Object[0])),
    SOUL_SAND(data -> data.getPositionProcessor(new Object[0]).isNearSoulSand(new Object[0])),
    SOUL_SPEED(data -> data.getActionProcessor(new Object[0]).hasSpeedBonus(new Object[0])),
    SPECTATOR(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.SPECTATOR),
    STAIRS(data -> data.getPositionProcessor(new Object[0]).isNearStairs(new Object[0])),
    SWEET_BERRIES(data -> data.getPositionProcessor(new Object[0]).isNearBerryBush(new Object[0])),
    SWIMMING(data -> data.getPositionProcessor(new Object[0]).isSwimming(new Object[0])),
    SWIMMING_JESUS(data -> data.getPositionProcessor(new Object[0]).getSinceSwimmingTicks(new Object[0]) < 40),
    SWIMMING_ON_OLD_VERSION(data -> ServerUtil.isLegacy(new Object[0]) && data.getPositionProcessor(new Object[0]).isInLiquid(new Object[0])),
    TELEPORT(data -> data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 5),
    TRAPDOOR(data -> data.getPositionProcessor(new Object[0]).isNearTrapdoor(new Object[0])),
    TURTLE_EGG(data -> data.getPositionProcessor(new Object[0]).isNear(material -> material.name().equals("TURTLE_EGG"))),
    VEHICLE(data -> data.getPlayer(new Object[0]).isInsideVehicle()),
    VELOCITY(data -> data.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]) < 20),
    /**
     * Compares the tracked y with the world's lowest build height, so it follows each world's
     * floor: with a minimum of -64, y = -70 holds and y = -60 does not.
     */
    VOID(data -> data.getPositionProcessor(new Object[0]).getY(new Object[0]) < data.getPlayer(new Object[0]).getWorld().getMinHeight()),
    WALL(data -> data.getPositionProcessor(new Object[0]).isNearWall(new Object[0])),
    /**
     * Kelp or seagrass near the player; SEAGRASS on its own tests only seagrass.
     */
    WATERLOGGED(data -> data.getPositionProcessor(new Object[0]).isNearKelp(new Object[0]) || data.getPositionProcessor(new Object[0]).isNearSeagrass(new Object[0])),
    WEB(data -> data.getPositionProcessor(new Object[0]).isNearWeb(new Object[0])),
    WORLD_CHANGE(data -> data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.WORLD_CHANGE) < 20);

    /**
     * Kept per constant and run on every holds call, receiving the PlayerData being asked about.
     */
    private final Predicate<PlayerData> condition;

    ExemptType(final Predicate<PlayerData> condition) {
        this.condition = condition;
    }

    /**
     * Runs the predicate against the player's state as it stands now; any exception the predicate
     * throws reaches the caller.
     */
    boolean holds(final PlayerData data) {
        return condition.test(data);
    }
}
