package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in of a player's inventory: the hotbar (slots 0-8), the off hand (slot 40) and the held slot, air where empty;
 * the boots, null where none.
 */
public class PlayerInventory {

    private static final int OFF_HAND = 40;

    private final ItemStack[] items = new ItemStack[OFF_HAND + 1];
    private int heldItemSlot;
    private ItemStack boots;

    public ItemStack getItem(final int slot) {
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
        return boots;
    }

    public void setBoots(final ItemStack boots) {
        this.boots = boots;
    }
}
