package org.bukkit.attribute;

/** Stand-in of the server's entity attributes: the ones the plugin reads. */
public enum Attribute {
    GENERIC_MOVEMENT_SPEED,
    GENERIC_STEP_HEIGHT
}
