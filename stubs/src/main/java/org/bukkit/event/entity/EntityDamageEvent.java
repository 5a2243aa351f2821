package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when an entity takes damage, with its cause. Owned by issue 7. */
public class EntityDamageEvent extends Event {

    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(final Entity entity, final DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    /** Stand-in of the causes of damage: the ones the plugin and its scripts name. */
    public enum DamageCause {
        ENTITY_ATTACK,
        PROJECTILE
    }
}
