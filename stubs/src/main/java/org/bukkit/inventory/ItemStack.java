package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

/** Stand-in of a stack of items: its type and enchantments. Owned by issue 4 (the enchantments are issue 8's). */
public class ItemStack {

    private final Material type;
    private final Map<Enchantment, Integer> enchantments = new EnumMap<>(Enchantment.class);

    public ItemStack(final Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public int getEnchantmentLevel(final Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public void addEnchantment(final Enchantment enchantment, final int level) {
        enchantments.put(enchantment, level);
    }
}
