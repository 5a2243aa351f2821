package org.bukkit.attribute;

/**
 * Stand-in of an entity's attribute: its default and base value (no modifiers in the stand-in world, so the value is
 * the base).
 */
public class AttributeInstance {

    private final double defaultValue;
    private double baseValue;

    public AttributeInstance(final double defaultValue) {
        this.defaultValue = defaultValue;
        this.baseValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(final double baseValue) {
        this.baseValue = baseValue;
    }

    public double getValue() {
        return baseValue;
    }
}
