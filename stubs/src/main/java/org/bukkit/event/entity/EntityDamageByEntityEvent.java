package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in of the event the server calls when an entity takes damage from another entity. */
public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private final Entity damager;

    public EntityDamageByEntityEvent(final Entity damager, final Entity entity, final DamageCause cause) {
        super(entity, cause);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
