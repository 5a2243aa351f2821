package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Stand-in of an entity in a world: its id, type name, position, the vehicle it rides and its gravity flag. */
public class Entity {

    private final int entityId;
    private final String type;
    private Location location;
    private Entity vehicle;
    private boolean gravity = true;
    private Vector velocity = new Vector(0.0, 0.0, 0.0);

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

    /**
     * Gives the entity's own object, so add moves the entity; Bukkit gives a copy.
     */
    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Moves the entity, possibly to another world (the stand-in server calls the events). */
    public boolean teleport(final Location location) {
        this.location = location;
        return true;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    /** Called by the stand-in server: the entity now rides that one (null: none). */
    public void setVehicle(final Entity vehicle) {
        this.vehicle = vehicle;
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

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(final Vector velocity) {
        this.velocity = velocity;
    }
}
