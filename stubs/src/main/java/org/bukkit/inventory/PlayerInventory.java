package org.bukkit.inventory;

/** Stand-in of a player's inventory: the armour slots that the plugin reads. Owned by issue 4 (getBoots is issue 8's). */
public class PlayerInventory {

    private ItemStack boots;

    public ItemStack getBoots() {
        return boots;
    }

    public void setBoots(final ItemStack boots) {
        this.boots = boots;
    }
}
