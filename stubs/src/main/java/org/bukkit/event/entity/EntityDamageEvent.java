package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** Stand-in of the event the server calls when an entity takes damage: the entity and the cause. */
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

    public enum DamageCause {
        ENTITY_ATTACK,
        ENTITY_EXPLOSION,
        BLOCK_EXPLOSION,
        FALL,
        PROJECTILE
    }
}
