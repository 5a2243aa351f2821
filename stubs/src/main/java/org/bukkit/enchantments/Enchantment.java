package org.bukkit.enchantments;

/** Stand-in of the enchantments the plugin reads. */
public enum Enchantment {
    DEPTH_STRIDER,
    SOUL_SPEED
}
