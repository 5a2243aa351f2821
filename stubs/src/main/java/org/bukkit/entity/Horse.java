package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.HorseInventory;

/** Stand-in of a horse: its inventory (saddle) and leash; its movement speed is the middle of a horse's range. */
public class Horse extends LivingEntity {

    private final HorseInventory inventory = new HorseInventory();
    private boolean leashed;

    public Horse(final int entityId, final Location location) {
        super(entityId, "HORSE", location, 0.225);
    }

    public HorseInventory getInventory() {
        return inventory;
    }

    public boolean isLeashed() {
        return leashed;
    }

    public void setLeashed(final boolean leashed) {
        this.leashed = leashed;
    }
}
