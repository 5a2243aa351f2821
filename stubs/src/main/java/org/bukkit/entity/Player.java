package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Stand-in of a connected player: name, game mode, permissions, potion effects, attributes, armour and the state
 * the server keeps of it (walk speed, fall distance, sleeping, riptiding, swimming, flying); messages go to standard output. */
public class Player extends Entity {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private final Map<PotionEffectType, PotionEffect> potionEffects = new EnumMap<>(PotionEffectType.class);
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final PlayerInventory inventory = new PlayerInventory();
    private float walkSpeed = 0.2F;
    private float fallDistance;
    private boolean sleeping;
    private boolean riptiding;
    private boolean swimming;
    private boolean flying; // owned by issue 7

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

    public Collection<PotionEffect> getActivePotionEffects() {
        return potionEffects.values();
    }

    public PotionEffect getPotionEffect(final PotionEffectType type) {
        return potionEffects.get(type);
    }

    public void addPotionEffect(final PotionEffect effect) {
        potionEffects.put(effect.getType(), effect);
    }

    public void removePotionEffect(final PotionEffectType type) {
        potionEffects.remove(type);
    }

    public AttributeInstance getAttribute(final Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public PlayerInventory getInventory() { // owned by issue 4
        return inventory;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(final float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    /** How far the player has fallen since it was last on the ground, as the server works it out from its moves. */
    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(final float fallDistance) {
        this.fallDistance = fallDistance;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(final boolean sleeping) {
        this.sleeping = sleeping;
    }

    public boolean isRiptiding() {
        return riptiding;
    }

    public void setRiptiding(final boolean riptiding) {
        this.riptiding = riptiding;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(final boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isFlying() { // owned by issue 7
        return flying;
    }

    public void setFlying(final boolean flying) { // owned by issue 7
        this.flying = flying;
    }
}
