package org.bukkit.potion;

/** Stand-in of the server's potion effect types: the ones the plugin names. */
public enum PotionEffectType {
    LEVITATION
}
