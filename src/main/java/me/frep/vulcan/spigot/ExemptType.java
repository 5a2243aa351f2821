package me.frep.vulcan.spigot;

import java.util.function.Predicate;

import org.bukkit.GameMode;
import org.bukkit.potion.PotionEffectType;

/** The conditions under which a check leaves a player alone, each computed from the player's state. */
public enum ExemptType {
    ANVIL(data -> false), // owned by issue 8
    BLOCK_BREAK(data -> false), // owned by issue 8
    BLOCK_PLACE(data -> false), // owned by issue 8
    BOAT(data -> false), // owned by issue 7
    BUBBLE_COLUMN(data -> false), // owned by issue 8
    CANCELLED_PLACE(data -> false), // owned by issue 8
    CARPET(data -> false), // owned by issue 7
    CHORUS_FRUIT(data -> false), // owned by issue 7
    CHUNK(data -> false), // owned by issue 7
    CLIMBABLE(data -> false), // owned by issue 8
    CREATIVE(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE),
    DEATH(data -> false), // owned by issue 4
    DOLPHINS_GRACE(data -> false), // owned by issue 8
    DOOR(data -> false), // owned by issue 8
    ELYTRA(data -> false), // owned by issue 7
    ENDER_PEARL(data -> false), // owned by issue 7
    ENTITY_CRAM_FIX(data -> data.getPlayer(new Object[0]).getWorld().getEntities().stream().filter(entity -> entity.getLocation().distance(data.getPlayer(new Object[0]).getLocation()) < 1.0).count() > 24), // more than the game's cramming limit within a block
    FENCE(data -> false), // owned by issue 7
    FIREBALL(data -> false), // owned by issue 7
    FISHING_ROD(data -> false), // owned by issue 8
    FLIGHT(data -> false), // owned by issue 7
    GLIDING(data -> false), // owned by issue 7
    HIGH_JUMP_BOOST(data -> false), // owned by issue 8
    HIGH_LEVITATION(data -> data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.LEVITATION) != null && data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.LEVITATION).getAmplifier() >= 8), // level IX lifts 0.45 a tick, more than a jump
    HIGH_SPEED(data -> false), // owned by issue 9
    HONEY(data -> false), // owned by issue 8
    JOINED(data -> false), // owned by issue 4
    JUMP_BOOST_RAN_OUT(data -> false), // owned by issue 8
    LEVITATION(data -> false), // owned by issue 8
    LILY_PAD(data -> false), // owned by issue 8
    LIQUID(data -> false), // owned by issue 4
    MYTHIC_MOB(data -> false), // owned by issue 7
    NEAR_GROUND(data -> false), // owned by issue 8
    PISTON(data -> false), // owned by issue 8
    PLACED_SLIME(data -> false), // owned by issue 8
    RIPTIDE(data -> false), // owned by issue 8
    SCAFFOLDING(data -> false), // owned by issue 8
    SERVER_POSITION(data -> false), // owned by issue 7
    SHULKER(data -> false), // owned by issue 8
    SHULKER_BOX(data -> false), // owned by issue 8
    SKULL(data -> false), // owned by issue 8
    SLAB(data -> false), // owned by issue 7
    SLEEPING(data -> false), // owned by issue 8
    SLIME(data -> false), // owned by issue 7
    SLOW_FALLING(data -> false), // owned by issue 7
    SNOW(data -> false), // owned by issue 9
    SOUL_SPEED(data -> false), // owned by issue 8
    SPECTATOR(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.SPECTATOR),
    STAIRS(data -> false), // owned by issue 8
    TELEPORT(data -> false), // owned by issue 4
    TURTLE_EGG(data -> false), // owned by issue 8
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
