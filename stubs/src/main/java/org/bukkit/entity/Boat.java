package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in of a boat. */
public class Boat extends Entity {

    public Boat(final int entityId, final Location location) {
        super(entityId, "BOAT", location);
    }
}
