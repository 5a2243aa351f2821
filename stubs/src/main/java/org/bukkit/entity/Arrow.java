package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in of an arrow shot into a world. */
public class Arrow extends Entity {

    public Arrow(final int entityId, final Location location) {
        super(entityId, "ARROW", location);
    }
}
