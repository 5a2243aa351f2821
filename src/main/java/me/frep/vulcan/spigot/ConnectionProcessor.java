package me.frep.vulcan.spigot;

/** Follows the player's connection: the time between its flying packets, too long (lag) or too short (a burst). */
public class ConnectionProcessor {

    /** A client sends a flying packet every tick (50 ms); a longer gap than this is lag. */
    private static final long LAG_DELAY = 100L;
    /** A flying packet this soon after the one before came in a burst, held back by the connection. */
    private static final long FAST_DELAY = 25L;

    private long lastFlying = -1L;
    private long flyingDelay;

    void handleFlying() {
        final long now = System.currentTimeMillis();
        flyingDelay = lastFlying < 0L ? 0L : now - lastFlying;
        lastFlying = now;
        sinceLagTicks = isLagging(new Object[0]) ? 0 : sinceLagTicks + 1;
        ++resyncTicks;
    }

    public boolean isLagging(final Object[] args) {
        return flyingDelay > LAG_DELAY;
    }

    public boolean isFast(final Object[] args) {
        return flyingDelay < FAST_DELAY;
    }

    public long getPing(final Object[] args) { // owned by issue 7
        return 0L;
    }

    private int sinceLagTicks = Integer.MAX_VALUE / 2;
    private int resyncTicks = Integer.MAX_VALUE / 2;

    /** The client confirmed a position that the server set: its position is in sync with the server's again. */
    void handleTeleportConfirm() {
        resyncTicks = 0;
    }

    /** Flying packets since one came late. */
    public int getSinceLagTicks(final Object[] args) {
        return sinceLagTicks;
    }

    /** Flying packets since the client last confirmed a position that the server set. */
    public int getResyncTicks(final Object[] args) {
        return resyncTicks;
    }

    public int getTransactionPing(final Object[] args) {
        return 0; // owned by issue 8
    }
}
