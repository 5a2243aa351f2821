package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** Stand-in of a world: the blocks that a script sets (air elsewhere), the entities in it and its game rules. */
public class World {

    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();

    public World(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(final int x, final int y, final int z) {
        return new Block(this, x, y, z);
    }

    public Material getTypeAt(final int x, final int y, final int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setTypeAt(final int x, final int y, final int z, final Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(final GameRule<T> rule) {
        return (T) gameRules.getOrDefault(rule, rule.getDefaultValue());
    }

    public <T> boolean setGameRule(final GameRule<T> rule, final T value) {
        gameRules.put(rule, value);
        return true;
    }
}
