package org.bukkit.potion;

/** Stand-in of the server's potion effect types: the ones the plugin reads. */
public enum PotionEffectType {
    SPEED,
    SLOW_FALLING
}
