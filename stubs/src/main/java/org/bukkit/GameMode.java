package org.bukkit;

/** Stand-in of the server's game modes. */
public enum GameMode {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
