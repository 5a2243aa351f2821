package org.bukkit.enchantments;

/** Stand-in of the server's enchantments: the ones the plugin reads. */
public enum Enchantment {
    DEPTH_STRIDER,
    SOUL_SPEED
}
