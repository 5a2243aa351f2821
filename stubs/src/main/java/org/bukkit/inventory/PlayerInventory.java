package org.bukkit.inventory;

import java.util.stream.IntStream;

import org.bukkit.Material;

/**
 * Stand-in of a player's inventory: the hotbar (slots 0-8), the armor (boots 36, leggings 37, chestplate 38, helmet 39),
 * the off hand (slot 40) and the held slot, air where empty.
 */
public class PlayerInventory {

    private static final int BOOTS = 36;
    private static final int CHESTPLATE = 38;
    private static final int OFF_HAND = 40;

    private final ItemStack[] items = new ItemStack[OFF_HAND + 1];
    private int heldItemSlot;

    public ItemStack getItem(final int slot) {
        // An empty slot gives air here, where Bukkit's getItem, getBoots and getChestplate give
        // null.
        return items[slot] == null ? new ItemStack(Material.AIR) : items[slot];
    }

    public void setItem(final int slot, final ItemStack item) {
        items[slot] = item;
    }

    public ItemStack getItemInOffHand() {
        return getItem(OFF_HAND);
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(final int slot) {
        heldItemSlot = slot;
    }

    public ItemStack getBoots() {
        return getItem(BOOTS);
    }

    public ItemStack getChestplate() {
        return getItem(CHESTPLATE);
    }

    /** The armor, boots first. */
    public ItemStack[] getArmorContents() {
        return IntStream.range(BOOTS, OFF_HAND).mapToObj(this::getItem).toArray(ItemStack[]::new);
    }
}
