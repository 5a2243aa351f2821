package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when a player launches a projectile. */
public class ProjectileLaunchEvent extends Event {

    private final Entity entity;
    private final Player shooter;

    public ProjectileLaunchEvent(final Entity entity, final Player shooter) {
        this.entity = entity;
        this.shooter = shooter;
    }

    public Entity getEntity() {
        return entity;
    }

    public Player getShooter() {
        return shooter;
    }
}
