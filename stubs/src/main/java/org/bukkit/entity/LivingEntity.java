package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in of a living entity: its attributes (movement speed, step height 0.6) and potion effects; as on the server,
 * a Speed effect raises the movement speed by 20% a level.
 */
public class LivingEntity extends Entity {

    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);

    public LivingEntity(final int entityId, final String type, final Location location, final double movementSpeed) {
        super(entityId, type, location);
        attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new AttributeInstance(movementSpeed));
        attributes.put(Attribute.GENERIC_STEP_HEIGHT, new AttributeInstance(0.6));
    }

    public AttributeInstance getAttribute(final Attribute attribute) {
        return attributes.get(attribute);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return effects.values();
    }

    public PotionEffect getPotionEffect(final PotionEffectType type) {
        return effects.get(type);
    }

    public void addPotionEffect(final PotionEffect effect) {
        effects.put(effect.getType(), effect);
        // Only Speed changes an attribute here, so other effects that change speed on the server,
        // such as Slowness, leave it unchanged.
        if (effect.getType() == PotionEffectType.SPEED) {
            getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setModifier(0.2 * (effect.getAmplifier() + 1));
        }
    }

    public void removePotionEffect(final PotionEffectType type) {
        effects.remove(type);
        if (type == PotionEffectType.SPEED) getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setModifier(0.0);
    }
}
