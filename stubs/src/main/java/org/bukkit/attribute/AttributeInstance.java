package org.bukkit.attribute;

/** Stand-in of one attribute of a player: its default and current value. */
public class AttributeInstance {

    private final Attribute attribute;
    private double value;

    public AttributeInstance(final Attribute attribute) {
        this.attribute = attribute;
        this.value = attribute.getDefaultValue();
    }

    public double getDefaultValue() {
        return attribute.getDefaultValue();
    }

    public double getValue() {
        return value;
    }

    public void setBaseValue(final double value) {
        this.value = value;
    }
}
