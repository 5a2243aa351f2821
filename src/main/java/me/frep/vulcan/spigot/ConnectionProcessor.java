package me.frep.vulcan.spigot;

/** Follows the player's connection: the time between its flying packets. */
public class ConnectionProcessor {

    /** A client sends a flying packet every tick (50 ms); a longer gap than this is lag. */
    private static final long LAG_DELAY = 100L;

    private long lastFlying = -1L;
    private long flyingDelay;

    void handleFlying() {
        final long now = System.currentTimeMillis();
        flyingDelay = lastFlying < 0L ? 0L : now - lastFlying;
        lastFlying = now;
    }

    public boolean isLagging(final Object[] args) {
        return flyingDelay > LAG_DELAY;
    }

    public long getPing(final Object[] args) { // owned by issue 7
        return 0L;
    }
}
