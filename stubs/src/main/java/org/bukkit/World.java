package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** Stand-in of a world: the blocks that a script sets (air elsewhere) and the entities in it. */
public class World {

    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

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

    /** The server keeps loaded the chunks within its view distance (10 chunks) of a player in the world. */
    public boolean isChunkLoaded(final int chunkX, final int chunkZ) {
        for (final Entity entity : entities) {
            if (entity instanceof Player && Math.abs(((int) Math.floor(entity.getLocation().getX()) >> 4) - chunkX) <= 10
                    && Math.abs(((int) Math.floor(entity.getLocation().getZ()) >> 4) - chunkZ) <= 10) return true;
        }
        return false;
    }

    /** The lowest block height of the world (as of 1.18). */
    public int getMinHeight() {
        return -64;
    }
}
