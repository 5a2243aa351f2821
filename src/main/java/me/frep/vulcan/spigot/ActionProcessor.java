package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Follows what the player does besides moving: block placements and entity actions within the current tick (until
 * its next flying packet), its ticks (flying packets) since it joined, the ticks since it respawned, changed world,
 * emptied a bucket, launched a firework or took explosion or dragon damage, whether it glides, and the effects,
 * attributes and enchantments on it.
 */
public class ActionProcessor {

    private static final int LONG_AGO = Integer.MAX_VALUE / 2;

    private final PlayerData data;
    private boolean placing, sentAction;
    private int ticksExisted;
    private int sinceRespawnTicks = LONG_AGO;
    private int sinceWorldChangeTicks = LONG_AGO;
    private int sinceBucketEmptyTicks = LONG_AGO;
    private boolean gliding;
    private int sinceFireworkTicks = LONG_AGO;
    private int sinceExplosionTicks = LONG_AGO;
    private int sinceDragonDamageTicks = LONG_AGO;

    ActionProcessor(final PlayerData data) {
        this.data = data;
    }

    void handleFlying(final WrapperPlayClientPlayerFlying flying) {
        placing = false;
        sentAction = false;
        ++ticksExisted;
        ++sinceRespawnTicks;
        ++sinceWorldChangeTicks;
        ++sinceBucketEmptyTicks;
        ++sinceFireworkTicks;
        ++sinceExplosionTicks;
        ++sinceDragonDamageTicks;
        if (flying.isOnGround()) gliding = false;
    }

    void handleBlockPlace() {
        placing = true;
    }

    void handleEntityAction(final WrapperPlayClientEntityAction action) {
        sentAction = true;
        if (action.getAction() == WrapperPlayClientEntityAction.Action.START_FLYING_WITH_ELYTRA) gliding = true;
    }

    void handleEvent(final Event event) {
        if (event instanceof PlayerRespawnEvent) sinceRespawnTicks = 0;
        else if (event instanceof PlayerChangedWorldEvent) sinceWorldChangeTicks = 0;
        else if (event instanceof PlayerBucketEmptyEvent) sinceBucketEmptyTicks = 0;
        else if (event instanceof ProjectileLaunchEvent && "FIREWORK".equals(((ProjectileLaunchEvent) event).getEntity().getType())) {
            sinceFireworkTicks = 0;
        }
        if (!(event instanceof EntityDamageEvent)) return;
        final EntityDamageEvent.DamageCause cause = ((EntityDamageEvent) event).getCause();
        if (cause == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION || cause == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) {
            sinceExplosionTicks = 0;
        }
        if (event instanceof EntityDamageByEntityEvent && "ENDER_DRAGON".equals(((EntityDamageByEntityEvent) event).getDamager().getType())) {
            sinceDragonDamageTicks = 0;
        }
    }

    /** The amplifier of the player's effect of that type (0 is level I), -1 without one. */
    private int amplifier(final PotionEffectType type) {
        final PotionEffect effect = data.getPlayer(new Object[0]).getPotionEffect(type);
        return effect == null ? -1 : effect.getAmplifier();
    }

    public boolean isPlacing(final Object[] args) {
        return placing;
    }

    public boolean hasSentAction(final Object[] args) {
        return sentAction;
    }

    public int getTicksExisted(final Object[] args) {
        return ticksExisted;
    }

    public int getSinceRespawnTicks(final Object[] args) {
        return sinceRespawnTicks;
    }

    public int getSinceWorldChangeTicks(final Object[] args) {
        return sinceWorldChangeTicks;
    }

    public int getSinceBucketEmptyTicks(final Object[] args) {
        return sinceBucketEmptyTicks;
    }

    /** Whether the player glides with an elytra: from its start-flying action until it lands. */
    public boolean isGliding(final Object[] args) {
        return gliding;
    }

    int getSinceFireworkTicks(final Object[] args) {
        return sinceFireworkTicks;
    }

    int getSinceExplosionTicks(final Object[] args) {
        return sinceExplosionTicks;
    }

    int getSinceDragonDamageTicks(final Object[] args) {
        return sinceDragonDamageTicks;
    }

    /** The level of the player's Speed effect, 0 without one. */
    public int getSpeedAmplifier(final Object[] args) {
        return amplifier(PotionEffectType.SPEED) + 1;
    }

    /** The level of the player's Jump Boost effect, 0 without one. */
    public int getJumpBoostAmplifier(final Object[] args) { // owned by issue 8
        return amplifier(PotionEffectType.JUMP) + 1;
    }

    public boolean hasLevitation(final Object[] args) { // owned by issue 8
        return amplifier(PotionEffectType.LEVITATION) >= 0;
    }

    /** The amplifier of the player's Levitation effect (0 is level I), -1 without one. */
    public int getLevitationAmplifier(final Object[] args) { // owned by issue 8
        return amplifier(PotionEffectType.LEVITATION);
    }

    /** The value of the player's movement speed attribute. */
    public double getSpeedAttribute(final Object[] args) {
        return data.getPlayer(new Object[0]).getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue();
    }

    /** Whether the player's boots carry Soul Speed, which speeds it up on soul sand. */
    public boolean hasSpeedBonus(final Object[] args) {
        return getSpeedBonusLevel(args) > 0;
    }

    /** The level of Soul Speed on the player's boots, 0 without. */
    public int getSpeedBonusLevel(final Object[] args) {
        final ItemStack boots = data.getPlayer(new Object[0]).getInventory().getBoots();
        return boots == null ? 0 : boots.getEnchantmentLevel(Enchantment.SOUL_SPEED);
    }

    /** Whether the server ignores Soul Speed: it came with 1.16. */
    public boolean isSpeedBonusIgnored(final Object[] args) {
        return ServerUtil.getMinorVersion(new Object[0]) < 16;
    }

    /** {true}: sets the player back, on the next tick, to where it was before its last move. */
    public void setSetback(final Object[] args) {
        if (!(Boolean) args[0]) return;
        final Player player = data.getPlayer(new Object[0]);
        final PositionProcessor position = data.getPositionProcessor(new Object[0]);
        final Location back = new Location(player.getWorld(), position.getX(args) - position.getDeltaX(args),
                position.getY(args) - position.getDeltaY(args), position.getZ(args) - position.getDeltaZ(args));
        Bukkit.getScheduler().runTask(Vulcan.INSTANCE.getPlugin(), () -> player.teleport(back));
    }

    public int getSinceDamageTicks(final Object[] args) {
        return 0; // owned by issue 8
    }

    public boolean hasJumpBoost(final Object[] args) {
        return false; // owned by issue 8
    }
}
