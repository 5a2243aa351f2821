package me.frep.vulcan.spigot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/** The data of each online player: made on join, dropped on quit. */
public class PlayerDataManager {

    private final Map<Player, PlayerData> playerData = new ConcurrentHashMap<>();

    /**
     * args[0] is the player. Returns null before add or after remove, and adding the same player
     * again replaces its data.
     */
    public PlayerData getPlayerData(final Object[] args) {
        return playerData.get((Player) args[0]);
    }

    void add(final Player player) {
        playerData.put(player, new PlayerData(player));
    }

    void remove(final Player player) {
        playerData.remove(player);
    }
}
