package me.frep.vulcan.spigot;

import java.util.ArrayDeque;
import java.util.Deque;

import com.github.retrooper.packetevents.protocol.player.DiggingAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;

import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Follows the player's clicks (arm animations): the delay before the last one, in milliseconds between the times that
 * the server received them, the clicks in the last 20 ticks, and whether the player is digging a block, which swings
 * the arm too: from START_DIGGING until it stops or finishes digging, or the block breaks (at once, for some blocks).
 */
public class ClickProcessor {

    private long lastClick;
    private long delay;
    private boolean digging;
    private double kurtosis;
    private final Deque<Integer> clickTicks = new ArrayDeque<>();
    private int ticks;

    void handleFlying() {
        // Only clicks from the last 20 ticks are kept: at tick 45, ticks 26 to 45.
        ++ticks;
        while (!clickTicks.isEmpty() && clickTicks.peekFirst() <= ticks - 20) clickTicks.pollFirst();
    }

    void handleArmAnimation(final long timestamp) {
        // lastClick starts at 0, so the first click's delay is the whole timestamp.
        delay = timestamp - lastClick;
        lastClick = timestamp;
        clickTicks.add(ticks);
    }

    void handleDigging(final WrapperPlayClientPlayerDigging wrapper) {
        final DiggingAction action = wrapper.getAction();
        if (action == DiggingAction.START_DIGGING) digging = true;
        else if (action == DiggingAction.CANCELLED_DIGGING || action == DiggingAction.FINISHED_DIGGING) digging = false;
    }

    void handleEvent(final Event event) {
        // A broken block ends digging even without a FINISHED_DIGGING packet, as happens for
        // blocks that break at once.
        if (event instanceof BlockBreakEvent) digging = false;
    }

    /** The milliseconds between the last two clicks. */
    public long getDelay(final Object... args) {
        return delay;
    }

    /** Clicks per second: the clicks in the last 20 ticks. */
    public double getCps(final Object[] args) {
        return clickTicks.size();
    }

    public boolean isDigging(final Object[] args) {
        return digging;
    }

    /** {kurtosis}: keeps the kurtosis of the player's latest click delays, as a check computed it. */
    public void record(final Object[] args) {
        kurtosis = (Double) args[0];
    }
}
