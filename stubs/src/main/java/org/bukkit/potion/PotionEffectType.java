package org.bukkit.potion;

/** Stand-in of the server's potion effect types: the ones the plugin reads. */
public enum PotionEffectType { // owned by issue 8 (JUMP, LEVITATION)
    JUMP,
    LEVITATION,
    SPEED,
    SLOW_FALLING
}
