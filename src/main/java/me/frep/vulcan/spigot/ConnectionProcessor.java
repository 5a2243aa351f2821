package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.Map;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowConfirmation;

import org.bukkit.entity.Player;

/** Follows the player's connection: the time between its flying packets, and its ping from the transactions it answers. */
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

    private final Map<Short, Long> transactions = new HashMap<>();
    private short lastTransactionId;
    private long lastTransaction;
    private long ping;

    /** Sends the player a transaction and gives its id: the client answers it once it has taken what was sent before. */
    short sendTransaction(final Player player) {
        lastTransactionId = (short) (lastTransactionId == Short.MIN_VALUE ? -1 : lastTransactionId - 1);
        lastTransaction = System.currentTimeMillis();
        transactions.put(lastTransactionId, lastTransaction);
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, new WrapperPlayServerWindowConfirmation(0, lastTransactionId, false));
        return lastTransactionId;
    }

    /** A flying packet: a transaction a second keeps the ping up to date. */
    void handleTick(final Player player) {
        if (System.currentTimeMillis() - lastTransaction >= 1000L) sendTransaction(player);
    }

    void handleTransaction(final short id) {
        final Long sent = transactions.remove(id);
        if (sent != null) ping = System.currentTimeMillis() - sent;
    }

    /** Milliseconds between the last answered transaction and its answer. */
    public long getPing(final Object[] args) {
        return ping;
    }
}
