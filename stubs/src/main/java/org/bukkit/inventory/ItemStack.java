package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in of a stack of items: its type. */
public class ItemStack { // owned by issue 4

    private final Material type;

    public ItemStack(final Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }
}
