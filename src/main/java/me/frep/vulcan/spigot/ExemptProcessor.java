package me.frep.vulcan.spigot;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

/** Tells whether exempt types hold for the player now, from its state. */
public class ExemptProcessor {

    private final PlayerData data;

    ExemptProcessor(final PlayerData data) {
        this.data = data;
    }

    /** Any ExemptType or ExemptType[] among the args (the key among them is not used). */
    public boolean isExempt(final Object[] args) {
        for (final Object arg : args) {
            if (arg instanceof ExemptType && isExempt((ExemptType) arg)) return true;
            if (arg instanceof ExemptType[]) {
                for (final ExemptType type : (ExemptType[]) arg) {
                    if (isExempt(type)) return true;
                }
            }
        }
        return false;
    }

    private boolean isExempt(final ExemptType type) {
        final Player player = data.getPlayer(new Object[0]);
        switch (type) {
            case CREATIVE:
                return player.getGameMode() == GameMode.CREATIVE;
            case SPECTATOR:
                return player.getGameMode() == GameMode.SPECTATOR;
            default:
                return false;
        }
    }
}
