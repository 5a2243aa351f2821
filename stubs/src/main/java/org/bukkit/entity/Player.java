package org.bukkit.entity;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Stand-in of a connected player: name, game mode, permissions; messages go to standard output. */
public class Player extends Entity {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private final Map<PotionEffectType, PotionEffect> potionEffects = new EnumMap<>(PotionEffectType.class);

    public Player(final int entityId, final String name, final Location location) {
        super(entityId, "PLAYER", location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(final GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean hasPermission(final String permission) {
        return permissions.contains(permission);
    }

    public void addPermission(final String permission) {
        permissions.add(permission);
    }

    public void sendMessage(final String message) {
        System.out.println("[to " + name + "] " + message);
    }

    /** The player's effect of that type, null without one. */
    public PotionEffect getPotionEffect(final PotionEffectType type) {
        return potionEffects.get(type);
    }

    public void addPotionEffect(final PotionEffect effect) {
        potionEffects.put(effect.getType(), effect);
    }
}
