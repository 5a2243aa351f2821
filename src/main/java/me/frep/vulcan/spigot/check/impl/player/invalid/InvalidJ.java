package me.frep.vulcan.spigot.check.impl.player.invalid;

/** The flow state that the other invalid checks read; nothing sets it. */
public final class InvalidJ {

    private static int state;

    private InvalidJ() {
    }

    public static int getState() {
        return state;
    }
}
