package me.frep.vulcan.spigot;

import java.util.function.Predicate;

import org.bukkit.GameMode;

/** The conditions under which a check leaves a player alone, each computed from the player's state. */
public enum ExemptType {
    AUTOCLICKER(data -> data.getClickProcessor(new Object[0]).isDigging(new Object[0])),
    CREATIVE(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE),
    SPECTATOR(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.SPECTATOR);

    private final Predicate<PlayerData> condition;

    ExemptType(final Predicate<PlayerData> condition) {
        this.condition = condition;
    }

    boolean holds(final PlayerData data) {
        return condition.test(data);
    }
}
