package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** Stand-in of a world: the blocks that a script sets (air elsewhere), the entities in it, its game rules and loaded chunks. */
public class World {

    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private final Set<List<Integer>> loadedChunks = new HashSet<>();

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

    /** The server loads the chunks within its view distance (10 chunks) of where it places or moves a player. */
    public void loadChunksAround(final Location location) {
        final int chunkX = (int) Math.floor(location.getX()) >> 4;
        final int chunkZ = (int) Math.floor(location.getZ()) >> 4;
        for (int x = chunkX - 10; x <= chunkX + 10; x++) {
            for (int z = chunkZ - 10; z <= chunkZ + 10; z++) loadedChunks.add(List.of(x, z));
        }
    }

    public boolean isChunkLoaded(final int chunkX, final int chunkZ) {
        return loadedChunks.contains(List.of(chunkX, chunkZ));
    }

    /** The lowest block height of the world (as of 1.18). */
    public int getMinHeight() {
        // Fixed here; Bukkit gives each world's own minimum, which differs by dimension and
        // version.
        return -64;
    }
}
