package org.bukkit.inventory;

/** Stand-in of a player's inventory: the armour slots that the plugin reads. */
public class PlayerInventory {

    private ItemStack boots;

    public ItemStack getBoots() {
        return boots;
    }

    public void setBoots(final ItemStack boots) {
        this.boots = boots;
    }
}
