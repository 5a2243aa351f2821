package org.bukkit.inventory;

/** Stand-in of the slots a player holds or wears items in. */
public enum EquipmentSlot {
    HAND,
    OFF_HAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
