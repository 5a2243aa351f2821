package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.protocol.player.DiggingAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;

/**
 * Follows the player's clicks (arm animations): the delay before the last one, counted in the client's ticks (one
 * flying packet each, 50 ms apart), and whether the player is digging a block, which swings the arm too.
 */
public class ClickProcessor {

    private static final long TICK_MILLIS = 50L;

    private int ticksSinceClick = Integer.MAX_VALUE / 2;
    private long delay;
    private boolean digging;
    private double kurtosis;

    void handleFlying() {
        ++ticksSinceClick;
    }

    void handleArmAnimation() {
        delay = ticksSinceClick * TICK_MILLIS;
        ticksSinceClick = 0;
    }

    void handleDigging(final WrapperPlayClientPlayerDigging wrapper) {
        final DiggingAction action = wrapper.getAction();
        if (action == DiggingAction.START_DIGGING) digging = true;
        else if (action == DiggingAction.CANCELLED_DIGGING || action == DiggingAction.FINISHED_DIGGING) digging = false;
    }

    /** The milliseconds between the last two clicks. */
    public long getDelay(final Object... args) {
        return delay;
    }

    public boolean isDigging(final Object[] args) {
        return digging;
    }

    /** {kurtosis}: keeps the kurtosis of the player's latest click delays, as a check computed it. */
    public void record(final Object[] args) {
        kurtosis = (Double) args[0];
    }
}
