package me.frep.vulcan.spigot;

import org.bukkit.entity.Entity;

/** The distance between two entities as the server has them. */
public final class DistanceCalculator {

    private DistanceCalculator() {
    }

    /** {entity, other}: the distance between their positions, infinite in different worlds. */
    public static double calculate(final Object[] args) {
        final Entity entity = (Entity) args[0];
        final Entity other = (Entity) args[1];
        // Location.distance throws for locations in different worlds, so the world test comes
        // first.
        return entity.getWorld() != other.getWorld() ? Double.POSITIVE_INFINITY : entity.getLocation().distance(other.getLocation());
    }
}
