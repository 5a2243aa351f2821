package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.Map;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowConfirmation;

import org.bukkit.entity.Player;

/**
 * Follows the player's connection: the time between its flying packets, too long (lag) or too short (a burst), and its
 * ping and the count of the transactions it answers.
 */
public class ConnectionProcessor {

    /** A client sends a flying packet every tick (50 ms); a longer gap than this is lag. */
    private static final long LAG_DELAY = 100L;
    /** A flying packet this soon after the one before came in a burst, held back by the connection. */
    private static final long FAST_DELAY = 25L;

    private long lastFlying = -1L;
    private long flyingDelay;

    /** A flying packet: also, a transaction each tick keeps the ping up to date. */
    void handleFlying(final Player player) {
        final long now = System.currentTimeMillis();
        // The first flying packet has a delay of 0, so it is not lag, but isFast holds for it.
        flyingDelay = lastFlying < 0L ? 0L : now - lastFlying;
        lastFlying = now;
        // Uses the delay just computed, so this line must follow the two above it.
        sinceLagTicks = isLagging(new Object[0]) ? 0 : sinceLagTicks + 1;
        ++resyncTicks;
        // Each flying packet sends one transaction, so ping is measured about once a tick.
        sendTransaction(player);
    }

    public boolean isLagging(final Object[] args) {
        return flyingDelay > LAG_DELAY;
    }

    public boolean isFast(final Object[] args) {
        return flyingDelay < FAST_DELAY;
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

    private final Map<Short, Long> transactions = new HashMap<>();
    private short lastTransactionId;
    private int ping;
    private int transactionTicks;

    /** Sends the player a transaction and gives its id: the client answers it once it has taken what was sent before. */
    short sendTransaction(final Player player) {
        // Ids count down from -1 to Short.MIN_VALUE and then wrap to -1, so they are always
        // negative: -1, -2, ..., -32768, -1.
        lastTransactionId = (short) (lastTransactionId == Short.MIN_VALUE ? -1 : lastTransactionId - 1);
        transactions.put(lastTransactionId, System.currentTimeMillis());
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, new WrapperPlayServerWindowConfirmation(0, lastTransactionId, false));
        return lastTransactionId;
    }

    void handleTransaction(final short id) {
        final Long sent = transactions.remove(id);
        // Ids that this class never sent, or that were already answered, are ignored.
        if (sent == null) return;
        // The time in milliseconds from sending the transaction to receiving its answer.
        ping = (int) (System.currentTimeMillis() - sent);
        ++transactionTicks;
    }

    /** Milliseconds between the last answered transaction and its answer. */
    public int getPing(final Object[] args) {
        return ping;
    }

    /** How many transactions the client has answered. */
    public int getTransactionTicks(final Object[] args) {
        return transactionTicks;
    }
}
