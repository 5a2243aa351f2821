package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Stand-in of an entity in a world: its id, type name and position. */
public class Entity {

    private final int entityId;
    private final String type;
    private final Location location;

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

    private Vector velocity = new Vector(0.0, 0.0, 0.0);

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(final Vector velocity) {
        this.velocity = velocity;
    }
}
