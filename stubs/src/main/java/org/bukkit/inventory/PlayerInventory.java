package org.bukkit.inventory;

/** Stand-in of a player's inventory: the armour slots that the plugin reads. */
public class PlayerInventory { // owned by issue 4 (getInventory); getBoots by issue 9

    private ItemStack boots;

    public ItemStack getBoots() {
        return boots;
    }

    public void setBoots(final ItemStack boots) {
        this.boots = boots;
    }
}
