package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in of a connected player: name, game mode, permissions, inventory, health, flying, swimming, riptiding,
 * sleeping, walk speed, fall distance (the server works it out from the player's moves), freeze ticks and damage
 * immunity ticks; messages go to standard output.
 */
public class Player extends LivingEntity {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private final PlayerInventory inventory = new PlayerInventory();
    private double health = 20.0;
    private boolean flying;
    private boolean swimming;
    private boolean riptiding;
    private boolean sleeping;
    private float fallDistance;
    private float walkSpeed = 0.2F;
    private int freezeTicks;
    private int maximumNoDamageTicks = 20;

    public Player(final int entityId, final String name, final Location location) {
        super(entityId, "PLAYER", location, 0.1);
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

    /**
     * Only added permissions count here; on the server, operators and defaults also grant them.
     */
    public boolean hasPermission(final String permission) {
        return permissions.contains(permission);
    }

    public void addPermission(final String permission) {
        permissions.add(permission);
    }

    public void sendMessage(final String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItem(inventory.getHeldItemSlot());
    }

    public double getHealth() {
        return health;
    }

    /** Called by the stand-in server; at 0 the player is dead until it respawns. */
    public void setHealth(final double health) {
        // No range check here; Bukkit throws for health below 0 or above the maximum.
        this.health = health;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(final boolean flying) {
        this.flying = flying;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(final boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isRiptiding() {
        return riptiding;
    }

    public void setRiptiding(final boolean riptiding) {
        this.riptiding = riptiding;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(final float walkSpeed) {
        // Unchecked here; Bukkit throws outside -1 to 1.
        this.walkSpeed = walkSpeed;
    }

    public void setFreezeTicks(final int freezeTicks) {
        this.freezeTicks = freezeTicks;
    }

    /** Frozen through: the freeze ticks (from powder snow) reached their maximum of 140. */
    public boolean isFrozen() {
        return freezeTicks >= 140;
    }

    public int getMaximumNoDamageTicks() {
        return maximumNoDamageTicks;
    }

    public void setMaximumNoDamageTicks(final int maximumNoDamageTicks) {
        this.maximumNoDamageTicks = maximumNoDamageTicks;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(final boolean sleeping) {
        this.sleeping = sleeping;
    }

    /** How far the player has fallen since it was last on the ground. */
    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(final float fallDistance) {
        this.fallDistance = fallDistance;
    }
}
