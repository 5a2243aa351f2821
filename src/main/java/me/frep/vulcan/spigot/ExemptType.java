package me.frep.vulcan.spigot;

import java.util.function.Predicate;

import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/** The conditions under which a check leaves a player alone, each computed from the player's state. */
public enum ExemptType {
    ANVIL(data -> near(data, material -> material.name().contains("ANVIL"))),
    ATTACK_DAMAGE(data -> damagedBy(data, EntityDamageEvent.DamageCause.ENTITY_ATTACK)),
    BED(data -> position(data).isNearBed(new Object[0])),
    BLOCK_BREAK(data -> position(data).getSinceBlockBreakTicks() < 20),
    BLOCK_PLACE(data -> position(data).getSinceBlockPlaceTicks(new Object[0]) < 20),
    BOAT(data -> false), // owned by issue 7
    BUBBLE_COLUMN(data -> position(data).isNearBubbleColumn(new Object[0])),
    CANCELLED_BREAK(data -> position(data).getSinceCancelledBreakTicks() < 20),
    CANCELLED_MOVE(data -> position(data).getSinceCancelledMoveTicks() < 20),
    CANCELLED_PLACE(data -> position(data).getSinceCancelledPlaceTicks() < 20),
    CHEST(data -> position(data).isNearChest(new Object[0])),
    CHORUS_FRUIT(data -> false), // owned by issue 7
    CHUNK(data -> false), // owned by issue 7
    CLIMBABLE(data -> position(data).isNearClimbable(new Object[0])),
    COLLIDING_VERTICALLY(data -> false), // owned by issue 7
    CREATIVE(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE),
    DEAD(data -> false), // owned by issue 7
    DEATH(data -> false), // owned by issue 4
    DEPTH_STRIDER(data -> bootsLevel(data, Enchantment.DEPTH_STRIDER) > 0),
    DOLPHINS_GRACE(data -> data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.DOLPHINS_GRACE) != null),
    DOOR(data -> near(data, material -> material.name().endsWith("_DOOR"))),
    DRIPSTONE(data -> position(data).isNearDripstone(new Object[0])),
    ELYTRA(data -> false), // owned by issue 7
    EMPTIED_BUCKET(data -> false), // owned by issue 4
    ENDER_PEARL(data -> false), // owned by issue 7
    ENTITY_COLLISION(data -> position(data).hasEntityNear(entity -> true)),
    FARMLAND(data -> false), // owned by issue 7
    FENCE(data -> false), // owned by issue 7
    FENCE_GATE(data -> near(data, material -> material.name().endsWith("FENCE_GATE"))),
    FIREBALL(data -> false), // owned by issue 7
    FISHING_ROD(data -> position(data).hasEntityNear(entity -> entity.getType().equals("FISHING_HOOK"))),
    FLIGHT(data -> false), // owned by issue 7
    FROZEN(data -> false), // owned by issue 7
    FULLY_STUCK(data -> position(data).isFullyStuck()),
    GLIDING(data -> false), // owned by issue 7
    GLITCHED_BLOCKS_ABOVE(data -> position(data).getAboveSize(new Object[0]) > 0 && (CANCELLED_PLACE.holds(data) || CANCELLED_BREAK.holds(data))),
    HIGH_JUMP_BOOST(data -> data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) > 2),
    HONEY(data -> position(data).isNearHoney(new Object[0])),
    HOPPER(data -> near(data, material -> material.name().equals("HOPPER"))),
    ICE(data -> position(data).isNearIce(new Object[0])),
    ILLEGAL_BLOCK(data -> near(data, material -> material.name().equals("BARRIER") || material.name().equals("STRUCTURE_VOID"))),
    JOINED(data -> false), // owned by issue 4
    JUMP_BOOST(data -> data.getActionProcessor(new Object[0]).hasJumpBoost(new Object[0])),
    JUMP_BOOST_RAN_OUT(data -> !JUMP_BOOST.holds(data) && data.getActionProcessor(new Object[0]).getSinceJumpBoostTicks() < 40),
    LAGGED_NEAR_GROUND(data -> data.getConnectionProcessor(new Object[0]).isLagging(new Object[0]) && position(data).isNearGround()),
    LAGGED_NEAR_GROUND_MODERN(data -> skipsPositions(data) && position(data).isNotMoving() && position(data).isNearGround()),
    LENIENT_SCAFFOLDING(data -> position(data).ticksSinceNear(material -> material.name().equals("SCAFFOLDING")) < 20),
    LEVITATION(data -> data.getActionProcessor(new Object[0]).hasLevitation(new Object[0])),
    LILY_PAD(data -> near(data, material -> material.name().equals("LILY_PAD"))),
    LIQUID(data -> false), // owned by issue 4
    MYTHIC_MOB(data -> false), // owned by issue 7
    NEAR_GROUND(data -> position(data).isNearGround()),
    NOT_MOVING(data -> position(data).isNotMoving()),
    PARTIALLY_STUCK(data -> position(data).isPartiallyStuck()),
    PISTON(data -> position(data).getSincePistonTicks(new Object[0]) < 20),
    PLACED_SLIME(data -> BLOCK_PLACE.holds(data) && position(data).getLastPlaced().name().equals("SLIME_BLOCK")),
    PLACED_WEB(data -> false), // owned by issue 7
    POWDER_SNOW(data -> position(data).isNearPowderSnow(new Object[0])),
    PROJECTILE_DAMAGE(data -> damagedBy(data, EntityDamageEvent.DamageCause.PROJECTILE)),
    RESPAWN(data -> data.getActionProcessor(new Object[0]).getSinceRespawnTicks(new Object[0]) < 20),
    RIPTIDE(data -> data.getPlayer(new Object[0]).isRiptiding()),
    SCAFFOLDING(data -> position(data).isNearScaffolding(new Object[0])),
    SEAGRASS(data -> position(data).isNearSeagrass(new Object[0])),
    SEA_PICKLE(data -> near(data, material -> material.name().equals("SEA_PICKLE"))),
    SERVER_POSITION(data -> false), // owned by issue 7
    SHULKER(data -> position(data).hasEntityNear(entity -> entity.getType().equals("SHULKER"))),
    SHULKER_BOX(data -> near(data, material -> material.name().endsWith("SHULKER_BOX"))),
    SIGN(data -> near(data, material -> material.name().endsWith("SIGN"))),
    SKULL(data -> near(data, material -> material.name().endsWith("_SKULL") || material.name().endsWith("_HEAD") && !material.name().contains("PISTON"))),
    SLAB(data -> false), // owned by issue 7
    SLEEPING(data -> data.getPlayer(new Object[0]).isSleeping()),
    SLIME(data -> false), // owned by issue 7
    SLOW_FALLING(data -> false), // owned by issue 7
    SOUL_SAND(data -> false), // owned by issue 7
    SOUL_SPEED(data -> bootsLevel(data, Enchantment.SOUL_SPEED) > 0),
    SPECTATOR(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.SPECTATOR),
    STAIRS(data -> position(data).isNearStairs(new Object[0])),
    SWEET_BERRIES(data -> false), // owned by issue 7
    SWIMMING(data -> data.getPlayer(new Object[0]).isSwimming()),
    TELEPORT(data -> false), // owned by issue 4
    TRAPDOOR(data -> false), // owned by issue 7
    TURTLE_EGG(data -> near(data, material -> material.name().equals("TURTLE_EGG"))),
    VEHICLE(data -> false), // owned by issue 6
    VELOCITY(data -> data.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]) < 20),
    VOID(data -> false), // owned by issue 7
    WALL(data -> false), // owned by issue 7
    WATERLOGGED(data -> position(data).isNearKelp(new Object[0]) || position(data).isNearSeagrass(new Object[0])),
    WEB(data -> false), // owned by issue 4
    WORLD_CHANGE(data -> false); // owned by issue 4

    private final Predicate<PlayerData> condition;

    ExemptType(final Predicate<PlayerData> condition) {
        this.condition = condition;
    }

    boolean holds(final PlayerData data) {
        return condition.test(data);
    }

    private static PositionProcessor position(final PlayerData data) {
        return data.getPositionProcessor(new Object[0]);
    }

    private static boolean near(final PlayerData data, final Predicate<Material> test) {
        return position(data).isNear(test);
    }

    /** Whether the player took damage of that cause last, within the last second. */
    private static boolean damagedBy(final PlayerData data, final EntityDamageEvent.DamageCause cause) {
        return data.getActionProcessor(new Object[0]).getSinceDamageTicks(new Object[0]) < 20
                && data.getActionProcessor(new Object[0]).getDamageCause() == cause;
    }

    /** Whether the player's client (1.9 or newer) leaves the position out of its flying packets while standing still. */
    private static boolean skipsPositions(final PlayerData data) {
        return PlayerUtil.getClientVersion(new Object[]{data.getPlayer(new Object[0])}).isNewerThanOrEquals(ClientVersion.V_1_9);
    }

    private static int bootsLevel(final PlayerData data, final Enchantment enchantment) {
        final ItemStack boots = data.getPlayer(new Object[0]).getInventory().getBoots();
        return boots == null ? 0 : boots.getEnchantmentLevel(enchantment);
    }
}
