package org.bukkit.potion;

/** Stand-in of the server's potion effect types: the ones the plugin reads. */
public enum PotionEffectType {
    JUMP_BOOST,
    LEVITATION,
    SPEED,
    SLOW_FALLING,
    DOLPHINS_GRACE
}
