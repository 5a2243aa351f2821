package org.bukkit.inventory;

/** Stand-in of a horse's inventory: its saddle slot. */
public class HorseInventory {

    private ItemStack saddle;

    public ItemStack getSaddle() {
        return saddle;
    }

    public void setSaddle(final ItemStack saddle) {
        this.saddle = saddle;
    }
}
