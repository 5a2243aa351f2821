package me.frep.vulcan.spigot;

import java.util.function.Predicate;

import org.bukkit.GameMode;

/** The conditions under which a check leaves a player alone, each computed from the player's state. */
public enum ExemptType {
    AUTOCLICKER(data -> data.getClickProcessor(new Object[0]).isDigging(new Object[0])),
    CINEMATIC(data -> data.getRotationProcessor(new Object[0]).isCinematic(new Object[0])),
    CREATIVE(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE),
    DEATH(data -> false), // owned by issue 4
    SPECTATOR(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.SPECTATOR),
    TELEPORT(data -> false), // owned by issue 4
    VEHICLE(data -> data.getPlayer(new Object[0]).isInsideVehicle()),
    WORLD_CHANGE(data -> false); // owned by issue 4

    private final Predicate<PlayerData> condition;

    ExemptType(final Predicate<PlayerData> condition) {
        this.condition = condition;
    }

    boolean holds(final PlayerData data) {
        return condition.test(data);
    }
}
