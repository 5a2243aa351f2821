package org.bukkit.potion;

/** Stand-in of the potion effect types: the ones the plugin names. */
public enum PotionEffectType {
    JUMP_BOOST,
    LEVITATION,
    DOLPHINS_GRACE
}
