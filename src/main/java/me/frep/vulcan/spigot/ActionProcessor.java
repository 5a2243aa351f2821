package me.frep.vulcan.spigot;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.github.retrooper.packetevents.protocol.player.DiggingAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Follows what the player does besides moving: block placements within the current tick (until its next flying
 * packet), sprinting, sneaking and blocking with a sword, whether it glides, its ticks (flying packets) since it joined
 * and since each thing that it did or that happened to it, and the effects and enchantments on it with the jump motion
 * that they give.
 */
public class ActionProcessor {

    /**
     * Half of Integer.MIN_VALUE, so ticksSince for something that never happened is huge but
     * cannot overflow: at tick 100 it gives 100 + 1073741824 = 1073741924.
     */
    private static final int NEVER = Integer.MIN_VALUE / 2;
    /** The vertical motion of a jump without effects. */
    private static final double JUMP_MOTION = 0.42F;

    private final PlayerData data;
    /**
     * The tick of the last time each happening was marked; a missing key means it never happened.
     */
    private final Map<Happening, Integer> lastTicks = new EnumMap<>(Happening.class);
    private boolean placing;
    private int ticksExisted;
    private boolean gliding;
    private boolean sprinting, sneaking, blocking;
    private int sprintTicks;
    private Set<String> effects = Set.of();
    private double jumpMotion = JUMP_MOTION, lastJumpMotion = JUMP_MOTION;

    ActionProcessor(final PlayerData data) {
        this.data = data;
    }

    /**
     * Runs once per flying packet, which is what counts as a tick here.
     */
    void handleFlying(final WrapperPlayClientPlayerFlying flying) {
        // Placing holds only from a block place until the next flying packet.
        placing = false;
        ++ticksExisted;
        // Gliding ends once the client reports the ground; nothing else clears it.
        if (flying.isOnGround()) gliding = false;
        // Counts only while the sprint flag stays set: a STOP_SPRINTING resets the count to 0 at
        // the next tick.
        sprintTicks = sprinting ? sprintTicks + 1 : 0;
        // Each effect is keyed by type and amplifier only, so a change in duration alone is not an
        // effect change.
        final Set<String> active = data.getPlayer(new Object[0]).getActivePotionEffects().stream()
                .map(effect -> effect.getType() + " " + effect.getAmplifier()).collect(Collectors.toSet());
        // Compared before effects is overwritten; swapping these two lines would never mark a
        // change.
        if (!active.equals(effects)) happened(Happening.EFFECT_CHANGE);
        effects = active;
        // Marked on every tick that Jump Boost is active, so its ticksSince stays 0 while the
        // effect lasts.
        if (hasJumpBoost(new Object[0])) happened(Happening.JUMP_BOOST);
        // Jump Boost II (level 2) gives 0.42 + 2 * 0.1 = 0.62. The same float sums are widened
        // each tick, so the exact != below only fires on a real level change.
        final double motion = JUMP_MOTION + getJumpBoostAmplifier(new Object[0]) * 0.1F;
        if (motion != jumpMotion) {
            // The old motion is kept before it is overwritten, so checks can accept either value
            // just after a change.
            lastJumpMotion = jumpMotion;
            jumpMotion = motion;
            happened(Happening.JUMP_MOTION_CHANGE);
        }
    }

    void handleBlockPlace() {
        placing = true;
        // using a sword raises it to block until the item is released or changed
        blocking |= data.getPlayer(new Object[0]).getItemInHand().getType().name().endsWith("_SWORD");
    }

    void handleDigging(final WrapperPlayClientPlayerDigging digging) {
        happened(Happening.DIGGING);
        if (digging.getAction() == DiggingAction.RELEASE_USE_ITEM) blocking = false;
    }

    void handleHeldItemChange() {
        blocking = false;
    }

    void handleEntityAction(final WrapperPlayClientEntityAction action) {
        // Every entity action is marked as ACTION before it is sorted.
        happened(Happening.ACTION);
        switch (action.getAction()) {
            case START_FLYING_WITH_ELYTRA: gliding = true; break;
            // Starting to sprint also counts as a toggle; stopping to sprint does not.
            case START_SPRINTING: sprinting = true; happened(Happening.TOGGLE); break;
            case STOP_SPRINTING: sprinting = false; break;
            case START_SNEAKING: sneaking = true; break;
            case STOP_SNEAKING: sneaking = false; break;
            default: break;
        }
        final boolean sprint = action.getAction() == WrapperPlayClientEntityAction.Action.START_SPRINTING
                || action.getAction() == WrapperPlayClientEntityAction.Action.STOP_SPRINTING;
        // Any action other than the two sprint ones, including gliding, is marked as TOGGLE.
        happened(sprint ? Happening.SPRINT_CHANGE : Happening.TOGGLE);
    }

    void handleEvent(final Event event) {
        if (event instanceof PlayerRespawnEvent) happened(Happening.RESPAWN);
        else if (event instanceof PlayerChangedWorldEvent) happened(Happening.WORLD_CHANGE);
        else if (event instanceof PlayerBucketEmptyEvent) happened(Happening.BUCKET_EMPTY);
        else if (event instanceof ProjectileLaunchEvent && "FIREWORK".equals(((ProjectileLaunchEvent) event).getEntity().getType())) {
            happened(Happening.FIREWORK);
        } else if (event instanceof PlayerTeleportEvent) {
            final PlayerTeleportEvent.TeleportCause cause = ((PlayerTeleportEvent) event).getCause();
            if (cause == PlayerTeleportEvent.TeleportCause.ENDER_PEARL) happened(Happening.ENDER_PEARL);
            if (cause == PlayerTeleportEvent.TeleportCause.CHORUS_FRUIT) happened(Happening.CHORUS_FRUIT);
        } else if (event instanceof BlockPlaceEvent) {
            final BlockPlaceEvent place = (BlockPlaceEvent) event;
            happened(Happening.BLOCK_PLACE);
            if (place.isCancelled()) happened(Happening.CANCELLED_PLACE);
            if (place.getBlock().getType() == Material.COBWEB) happened(Happening.PLACED_WEB);
            if (place.getBlock().getType() == Material.SLIME_BLOCK) happened(Happening.PLACED_SLIME);
        } else if (event instanceof BlockBreakEvent) {
            happened(Happening.BLOCK_BREAK);
            if (((BlockBreakEvent) event).isCancelled()) happened(Happening.CANCELLED_BREAK);
        } else if (event instanceof PlayerMoveEvent && ((PlayerMoveEvent) event).isCancelled()) {
            happened(Happening.CANCELLED_MOVE);
        }
        // Damage events fall past the chain above, so their causes are read here.
        if (!(event instanceof EntityDamageEvent)) return;
        final EntityDamageEvent.DamageCause cause = ((EntityDamageEvent) event).getCause();
        happened(Happening.DAMAGE);
        if (cause == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION || cause == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) {
            happened(Happening.EXPLOSION);
        }
        if (cause == EntityDamageEvent.DamageCause.FALL) happened(Happening.FALL_DAMAGE);
        if (cause == EntityDamageEvent.DamageCause.ENTITY_ATTACK) happened(Happening.ATTACK_DAMAGE);
        if (cause == EntityDamageEvent.DamageCause.PROJECTILE) happened(Happening.PROJECTILE_DAMAGE);
        // The damager is only known for damage dealt by an entity.
        if (!(event instanceof EntityDamageByEntityEvent)) return;
        final Entity damager = ((EntityDamageByEntityEvent) event).getDamager();
        if ("ENDER_DRAGON".equals(damager.getType())) happened(Happening.DRAGON_DAMAGE);
        if (damager.getType().endsWith("FIREBALL")) {
            happened(Happening.FIREBALL);
        } else if (!(damager instanceof Player) && Bukkit.getPluginManager().isPluginEnabled("MythicMobs")) {
            // MythicMobs gives its mobs their own knockback
            happened(Happening.MYTHIC_MOB);
        }
    }

    private void happened(final Happening happening) {
        // The happening is stamped with the current tick, so ticksSince reads 0 until the next
        // flying packet.
        lastTicks.put(happening, ticksExisted);
    }

    /** The player's ticks since it last did that or that last happened to it. */
    int ticksSince(final Happening happening) {
        // Never-seen happenings read as about 2^30 ticks ago, which passes any "long enough ago"
        // test.
        return ticksExisted - lastTicks.getOrDefault(happening, NEVER);
    }

    /** The amplifier of the player's effect of that type (0 is level I), -1 without one. */
    private int amplifier(final PotionEffectType type) {
        final PotionEffect effect = data.getPlayer(new Object[0]).getPotionEffect(type);
        // An absent effect gives -1, so the "+ 1" getters below read 0 without one and a level
        // otherwise.
        return effect == null ? -1 : effect.getAmplifier();
    }

    public boolean isPlacing(final Object[] args) {
        return placing;
    }

    /** Whether the player sent an entity action in the current tick. */
    public boolean hasSentAction(final Object[] args) {
        return ticksSince(Happening.ACTION) == 0;
    }

    /** Whether the player sent a digging packet (PLAYER_DIGGING) in the current tick. */
    public boolean hasSentDigging(final Object[] args) {
        return ticksSince(Happening.DIGGING) == 0;
    }

    public int getTicksExisted(final Object[] args) {
        return ticksExisted;
    }

    public int getSinceRespawnTicks(final Object[] args) {
        return ticksSince(Happening.RESPAWN);
    }

    public int getSinceDamageTicks(final Object[] args) {
        return ticksSince(Happening.DAMAGE);
    }

    /** Ticks since the player sent any entity action. */
    public int getSinceActionTicks(final Object[] args) {
        return ticksSince(Happening.ACTION);
    }

    /** Ticks since the player sent an entity action other than stopping to sprint (sneaking, starting to sprint). */
    public int getSinceToggleTicks(final Object[] args) {
        return ticksSince(Happening.TOGGLE);
    }

    /** Ticks since the player started or stopped sprinting. */
    public int getSprintChangeTicks(final Object[] args) {
        return ticksSince(Happening.SPRINT_CHANGE);
    }

    /** Ticks in a row that the player has sprinted. */
    public int getSprintTicks(final Object[] args) {
        return sprintTicks;
    }

    /** Whether the player glides with an elytra: from its start-flying action until it lands. */
    public boolean isGliding(final Object[] args) {
        return gliding;
    }

    public boolean isSprinting(final Object[] args) {
        return sprinting;
    }

    public boolean isSneaking(final Object[] args) {
        return sneaking;
    }

    /** Whether the player blocks with a sword: from using it until it releases it or changes the held item. */
    public boolean isBlocking(final Object[] args) {
        return blocking;
    }

    /** The level of the player's Speed effect, 0 without one. */
    public int getSpeedAmplifier(final Object[] args) {
        return amplifier(PotionEffectType.SPEED) + 1;
    }

    public boolean hasJumpBoost(final Object[] args) {
        return amplifier(PotionEffectType.JUMP_BOOST) >= 0;
    }

    /** The level of the player's Jump Boost effect, 0 without one. */
    public int getJumpBoostAmplifier(final Object[] args) {
        return amplifier(PotionEffectType.JUMP_BOOST) + 1;
    }

    public boolean hasLevitation(final Object[] args) {
        return amplifier(PotionEffectType.LEVITATION) >= 0;
    }

    /** The amplifier of the player's Levitation effect (0 is level I), -1 without one. */
    public int getLevitationAmplifier(final Object[] args) {
        return amplifier(PotionEffectType.LEVITATION);
    }

    /** Ticks since the player's potion effects last changed. */
    public int getSinceEffectTicks(final Object[] args) {
        return ticksSince(Happening.EFFECT_CHANGE);
    }

    /** The vertical motion of the player's jump with its jump boost, and the one before it last changed. */
    public double getJumpMotion(final Object[] args) {
        return jumpMotion;
    }

    public double getLastJumpMotion(final Object[] args) {
        return lastJumpMotion;
    }

    public int getSinceMotionChangeTicks(final Object[] args) {
        return ticksSince(Happening.JUMP_MOTION_CHANGE);
    }

    /** How far the player has fallen since it was last on the ground, as the server has it. */
    public float getFallDistance(final Object[] args) {
        return data.getPlayer(new Object[0]).getFallDistance();
    }

    /** Whether the player's boots carry Soul Speed, which speeds it up on soul sand. */
    public boolean hasSpeedBonus(final Object[] args) {
        return getSpeedBonusLevel(args) > 0;
    }

    /** The level of Soul Speed on the player's boots, 0 without. */
    public int getSpeedBonusLevel(final Object[] args) {
        return data.getPlayer(new Object[0]).getInventory().getBoots().getEnchantmentLevel(Enchantment.SOUL_SPEED);
    }

    /** Whether the server ignores Soul Speed: it came with 1.16. */
    public boolean isSpeedBonusIgnored(final Object[] args) {
        return ServerUtil.getMinorVersion(new Object[0]) < 16;
    }

    /** {true}: sets the player back, on the next tick, to where it was before its last move. */
    public void setSetback(final Object[] args) {
        // A false or missing flag does nothing; a missing or non-Boolean args[0] throws.
        if (!(Boolean) args[0]) return;
        final Player player = data.getPlayer(new Object[0]);
        final PositionProcessor position = data.getPositionProcessor(new Object[0]);
        // The position minus its last delta is the position before the last move: x 10.5 with
        // deltaX 0.3 gives 10.2. The location carries yaw and pitch 0.
        final Location back = new Location(player.getWorld(), position.getX(args) - position.getDeltaX(args),
                position.getY(args) - position.getDeltaY(args), position.getZ(args) - position.getDeltaZ(args));
        // runTask runs the teleport on the main server thread at the next tick, where Bukkit
        // allows teleports.
        Bukkit.getScheduler().runTask(Vulcan.INSTANCE.getPlugin(), () -> player.teleport(back));
    }

    /** What the player did or what happened to it, that checks and exempt types count the ticks since. */
    enum Happening {
        RESPAWN,
        WORLD_CHANGE,
        BUCKET_EMPTY,
        FIREWORK,
        EXPLOSION,
        DRAGON_DAMAGE,
        FALL_DAMAGE,
        FIREBALL,
        MYTHIC_MOB,
        ENDER_PEARL,
        CHORUS_FRUIT,
        PLACED_WEB,
        PLACED_SLIME,
        BLOCK_PLACE,
        BLOCK_BREAK,
        DIGGING,
        CANCELLED_PLACE,
        CANCELLED_BREAK,
        CANCELLED_MOVE,
        DAMAGE,
        ATTACK_DAMAGE,
        PROJECTILE_DAMAGE,
        ACTION,
        TOGGLE,
        SPRINT_CHANGE,
        EFFECT_CHANGE,
        JUMP_BOOST,
        JUMP_MOTION_CHANGE
    }
}
