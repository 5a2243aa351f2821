package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in of a connected player: name, game mode, permissions; messages go to standard output. */
public class Player extends LivingEntity {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private final PlayerInventory inventory = new PlayerInventory(); // owned by issue 4
    private boolean flying;
    private boolean swimming;
    private boolean riptiding;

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

    public boolean hasPermission(final String permission) {
        return permissions.contains(permission);
    }

    public void addPermission(final String permission) {
        permissions.add(permission);
    }

    public void sendMessage(final String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public PlayerInventory getInventory() { // owned by issue 4
        return inventory;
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

    /** Moves the player to the location (the setback of a check). */
    public boolean teleport(final Location to) {
        getLocation().setX(to.getX());
        getLocation().setY(to.getY());
        getLocation().setZ(to.getZ());
        return true;
    }
}
