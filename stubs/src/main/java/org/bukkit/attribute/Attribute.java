package org.bukkit.attribute;

/** Stand-in of the player attributes the plugin reads, with their default values. */
public enum Attribute {
    GENERIC_MOVEMENT_SPEED(0.1),
    GENERIC_STEP_HEIGHT(0.6);

    private final double defaultValue;

    Attribute(final double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
