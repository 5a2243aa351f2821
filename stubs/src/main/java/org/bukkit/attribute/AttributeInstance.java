package org.bukkit.attribute;

/** Stand-in of an entity's attribute: its base value (no modifiers in the stand-in world, so the value is the base). */
public class AttributeInstance {

    private double baseValue;

    public AttributeInstance(final double baseValue) {
        this.baseValue = baseValue;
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
