package me.frep.vulcan.spigot;

/** Follows the player's connection: the time between its flying packets, and its answers to transactions. */
public class ConnectionProcessor {

    /** A client sends a flying packet every tick (50 ms); a longer gap than this is lag. */
    private static final long LAG_DELAY = 100L;

    private long lastFlying = -1L;
    private long flyingDelay;
    private int transactionTicks;

    void handleFlying() {
        final long now = System.currentTimeMillis();
        flyingDelay = lastFlying < 0L ? 0L : now - lastFlying;
        lastFlying = now;
    }

    public boolean isLagging(final Object[] args) {
        return flyingDelay > LAG_DELAY;
    }

    void handleTransaction() { // owned by issue 7
        ++transactionTicks;
    }

    /** How many transactions the client has answered. */
    public int getTransactionTicks(final Object[] args) {
        return transactionTicks;
    }

    public long getTransactionPing(final Object[] args) { // owned by issue 7
        return 0L;
    }
}
