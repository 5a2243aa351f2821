package org.bukkit.attribute;

/**
 * Stand-in of an entity's attribute: its default and base value, and the one modifier of the stand-in world (a Speed
 * effect's, which multiplies the value by 1 plus it).
 */
public class AttributeInstance {

    private final double defaultValue;
    private double baseValue;
    private double modifier;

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

    public void setModifier(final double modifier) {
        this.modifier = modifier;
    }

    public double getValue() {
        return baseValue * (1.0 + modifier);
    }
}
