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
        sinceLagTicks = isLagging(new Object[0]) ? 0 : sinceLagTicks + 1;
        ++resyncTicks;
    }

    public boolean isLagging(final Object[] args) {
        return flyingDelay > LAG_DELAY;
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
