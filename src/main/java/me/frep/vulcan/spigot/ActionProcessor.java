package me.frep.vulcan.spigot;

import java.util.Set;
import java.util.stream.Collectors;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Follows what the player does and what happens to it, tick (flying packet) by tick: its actions (sprinting and
 * sneaking), respawns, damage, and its potion effects with the jump motion that they give.
 */
public class ActionProcessor {

    /** Ticks since a thing that never happened. */
    private static final int NEVER = Integer.MAX_VALUE / 2;
    /** The vertical motion of a jump without effects. */
    private static final double JUMP_MOTION = 0.42F;

    private final PlayerData data;
    private int ticksExisted;
    private boolean sprinting;
    private int sprintTicks;
    private int sinceActionTicks = NEVER, sinceToggleTicks = NEVER, sprintChangeTicks = NEVER;
    private int sinceRespawnTicks = NEVER, sinceDamageTicks = NEVER;
    private EntityDamageEvent.DamageCause damageCause;
    private Set<String> effects = Set.of();
    private int jumpBoostAmplifier, levitationAmplifier;
    private int sinceEffectTicks = NEVER, sinceJumpBoostTicks = NEVER, sinceMotionChangeTicks = NEVER;
    private double jumpMotion = JUMP_MOTION, lastJumpMotion = JUMP_MOTION;

    ActionProcessor(final PlayerData data) {
        this.data = data;
    }

    void handleFlying() {
        ++ticksExisted;
        sprintTicks = sprinting ? sprintTicks + 1 : 0;
        ++sinceActionTicks;
        ++sinceToggleTicks;
        ++sprintChangeTicks;
        ++sinceRespawnTicks;
        ++sinceDamageTicks;
        final Player player = data.getPlayer(new Object[0]);
        final Set<String> active = player.getActivePotionEffects().stream()
                .map(effect -> effect.getType() + " " + effect.getAmplifier()).collect(Collectors.toSet());
        sinceEffectTicks = active.equals(effects) ? sinceEffectTicks + 1 : 0;
        effects = active;
        jumpBoostAmplifier = level(player.getPotionEffect(PotionEffectType.JUMP_BOOST));
        levitationAmplifier = level(player.getPotionEffect(PotionEffectType.LEVITATION));
        sinceJumpBoostTicks = jumpBoostAmplifier > 0 ? 0 : sinceJumpBoostTicks + 1;
        final double motion = JUMP_MOTION + jumpBoostAmplifier * 0.1F;
        if (motion != jumpMotion) {
            lastJumpMotion = jumpMotion;
            jumpMotion = motion;
            sinceMotionChangeTicks = 0;
        } else {
            ++sinceMotionChangeTicks;
        }
    }

    /** The effect's level: 1 for level I, 0 without the effect. */
    private static int level(final PotionEffect effect) {
        return effect == null ? 0 : effect.getAmplifier() + 1;
    }

    void handleEntityAction(final WrapperPlayClientEntityAction wrapper) {
        sinceActionTicks = 0;
        switch (wrapper.getAction()) {
            case START_SPRINTING:
            case STOP_SPRINTING:
                sprinting = wrapper.getAction() == WrapperPlayClientEntityAction.Action.START_SPRINTING;
                sprintChangeTicks = 0;
                break;
            default:
                sinceToggleTicks = 0;
                break;
        }
    }

    void handleEvent(final Event event) {
        if (event instanceof PlayerRespawnEvent) {
            sinceRespawnTicks = 0;
        } else if (event instanceof EntityDamageEvent) {
            sinceDamageTicks = 0;
            damageCause = ((EntityDamageEvent) event).getCause();
        }
    }

    /** Flying packets since the player joined. */
    public int getTicksExisted(final Object[] args) { // owned by issue 4
        return ticksExisted;
    }

    public boolean isSprinting(final Object[] args) { // owned by issue 7
        return sprinting;
    }

    /** Ticks in a row that the player has sprinted. */
    public int getSprintTicks(final Object[] args) {
        return sprintTicks;
    }

    /** Ticks since the player sent any action (sprinting, sneaking). */
    public int getSinceActionTicks(final Object[] args) {
        return sinceActionTicks;
    }

    /** Ticks since the player started or stopped sneaking. */
    public int getSinceToggleTicks(final Object[] args) {
        return sinceToggleTicks;
    }

    /** Ticks since the player started or stopped sprinting. */
    public int getSprintChangeTicks(final Object[] args) {
        return sprintChangeTicks;
    }

    public int getSinceRespawnTicks(final Object[] args) {
        return sinceRespawnTicks;
    }

    public int getSinceDamageTicks(final Object[] args) {
        return sinceDamageTicks;
    }

    /** The cause of the damage that the player took last, null before any. */
    EntityDamageEvent.DamageCause getDamageCause() {
        return damageCause;
    }

    /** How far the player has fallen since it was last on the ground, as the server has it. */
    public float getFallDistance(final Object[] args) {
        return data.getPlayer(new Object[0]).getFallDistance();
    }

    /** Ticks since the player's potion effects last changed. */
    public int getSinceEffectTicks(final Object[] args) {
        return sinceEffectTicks;
    }

    public boolean hasJumpBoost(final Object[] args) {
        return jumpBoostAmplifier > 0;
    }

    /** The level of the player's jump boost: 1 for level I, 0 without it. */
    public int getJumpBoostAmplifier(final Object[] args) {
        return jumpBoostAmplifier;
    }

    int getSinceJumpBoostTicks() {
        return sinceJumpBoostTicks;
    }

    public boolean hasLevitation(final Object[] args) {
        return levitationAmplifier > 0;
    }

    /** The level of the player's levitation: 1 for level I, 0 without it. */
    public int getLevitationAmplifier(final Object[] args) {
        return levitationAmplifier;
    }

    /** The vertical motion of the player's jump with its jump boost, and the one before it last changed. */
    public double getJumpMotion(final Object[] args) {
        return jumpMotion;
    }

    public double getLastJumpMotion(final Object[] args) {
        return lastJumpMotion;
    }

    public int getSinceMotionChangeTicks(final Object[] args) {
        return sinceMotionChangeTicks;
    }
}
