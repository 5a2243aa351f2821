package org.bukkit.block;

/** Stand-in of the server's block faces: the four horizontal ones that the plugin names. */
public enum BlockFace {
    NORTH,
    EAST,
    SOUTH,
    WEST
}
