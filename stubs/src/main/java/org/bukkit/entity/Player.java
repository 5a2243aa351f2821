package org.bukkit.entity;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Stand-in of a connected player: name, game mode, permissions; messages go to standard output. */
public class Player extends Entity {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(final int entityId, final String name, final Location location) {
        super(entityId, "PLAYER", location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(final GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean hasPermission(final String permission) {
        return permissions.contains(permission);
    }

    public void addPermission(final String permission) {
        permissions.add(permission);
    }

    public void sendMessage(final String message) {
        System.out.println("[to " + name + "] " + message);
    }

    private final PlayerInventory inventory = new PlayerInventory(); // owned by issue 4
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private int maximumNoDamageTicks = 20;
    private float walkSpeed = 0.2F;
    private boolean flying;
    private boolean gliding;
    private int freezeTicks;

    public PlayerInventory getInventory() { // owned by issue 4
        return inventory;
    }

    public ItemStack getItemInHand() { // owned by issue 4
        return inventory.getItemInMainHand();
    }

    public int getMaximumNoDamageTicks() {
        return maximumNoDamageTicks;
    }

    public void setMaximumNoDamageTicks(final int ticks) {
        this.maximumNoDamageTicks = ticks;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(final float speed) {
        this.walkSpeed = speed;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(final boolean flying) {
        this.flying = flying;
    }

    public boolean isGliding() {
        return gliding;
    }

    public void setGliding(final boolean gliding) {
        this.gliding = gliding;
    }

    public void setFreezeTicks(final int ticks) {
        this.freezeTicks = ticks;
    }

    /** Frozen through: the freeze ticks (from powder snow) reached their maximum of 140. */
    public boolean isFrozen() {
        return freezeTicks >= 140;
    }

    public void addPotionEffect(final PotionEffect effect) {
        effects.put(effect.getType(), effect);
    }

    public boolean hasPotionEffect(final PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(final PotionEffectType type) {
        return effects.get(type);
    }
}
