package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

/** Stand-in of a player's inventory: the items in its hands and its armor; an empty slot holds air. */
public class PlayerInventory { // owned by issue 4

    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public ItemStack getItem(final EquipmentSlot slot) {
        return items.getOrDefault(slot, new ItemStack(Material.AIR));
    }

    public void setItem(final EquipmentSlot slot, final ItemStack item) {
        items.put(slot, item);
    }

    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    public ItemStack getItemInOffHand() {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    public ItemStack[] getArmorContents() {
        return new ItemStack[]{getItem(EquipmentSlot.FEET), getItem(EquipmentSlot.LEGS), getItem(EquipmentSlot.CHEST), getItem(EquipmentSlot.HEAD)};
    }

    public ItemStack getChestplate() {
        return getItem(EquipmentSlot.CHEST);
    }
}
