package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/** Stand-in of an entity in a world: its id, type name and position. */
public class Entity {

    private final int entityId;
    private final String type;
    private final Location location;
    private Entity vehicle;
    private boolean gravity = true;

    public Entity(final int entityId, final String type, final Location location) {
        this.entityId = entityId;
        this.type = type;
        this.location = location;
    }

    public int getEntityId() {
        return entityId;
    }

    public String getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isInsideVehicle() { // owned by issue 4
        return vehicle != null;
    }

    /** Seats the passenger on this entity. */
    public boolean addPassenger(final Entity passenger) {
        passenger.vehicle = this;
        return true;
    }

    public boolean leaveVehicle() {
        final boolean inside = vehicle != null;
        vehicle = null;
        return inside;
    }

    public boolean hasGravity() {
        return gravity;
    }

    public void setGravity(final boolean gravity) {
        this.gravity = gravity;
    }
}
