package org.bukkit;

/** Stand-in of a world's game rule: its name and the value a world has until it is set. */
public final class GameRule<T> {

    public static final GameRule<Boolean> DO_IMMEDIATE_RESPAWN = new GameRule<>("doImmediateRespawn", false);

    private final String name;
    private final T defaultValue;

    private GameRule(final String name, final T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    T getDefaultValue() {
        return defaultValue;
    }

    /**
     * Only doImmediateRespawn is known here; other names give null.
     */
    public static GameRule<?> getByName(final String name) {
        return DO_IMMEDIATE_RESPAWN.name.equals(name) ? DO_IMMEDIATE_RESPAWN : null;
    }
}
