package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityVelocity;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerExplosion;

/**
 * Follows the velocity the server sends the player (knockback and explosions): each stays pending until the client
 * answers the transaction sent right after it (so it has taken it), then it is the player's velocity, verified against
 * the next flying packet.
 */
public class VelocityProcessor {

    private final PlayerData data;
    /**
     * Velocities are kept in the order they were sent. A confirmation removes the first entry
     * equal to its velocity.
     */
    private final LinkedList<Vector3d> pendingVelocities = new LinkedList<>();
    /** What each transaction sent confirms once the client answers it. */
    private final Map<Short, Runnable> confirmations = new HashMap<>();
    private double velocityX, velocityY, velocityZ, explosionVelocityY;
    /**
     * Counters start at half of Integer.MAX_VALUE, far past every window the getters test. That
     * leaves room for many increments from handleFlying before they overflow.
     */
    private int ticksSinceVelocity = Integer.MAX_VALUE / 2;
    private int ticksSinceExplosion = Integer.MAX_VALUE / 2;

    VelocityProcessor(final PlayerData data) {
        this.data = data;
    }

    void handleVelocity(final WrapperPlayServerEntityVelocity wrapper) {
        // Velocity packets for other entities are ignored.
        if (wrapper.getEntityId() != data.getPlayer(new Object[0]).getEntityId()) return;
        final Vector3d velocity = wrapper.getVelocity();
        // The velocity is added before the transaction goes out, so it is pending from the moment
        // it is sent.
        pendingVelocities.add(velocity);
        // The action holds this exact velocity, so only the answer to this transaction removes it
        // and makes it the player's velocity.
        confirm(() -> {
            pendingVelocities.remove(velocity);
            velocityX = velocity.getX();
            velocityY = velocity.getY();
            velocityZ = velocity.getZ();
            ticksSinceVelocity = 0;
        });
    }

    void handleExplosion(final WrapperPlayServerExplosion wrapper) {
        // Only the vertical part of the push is kept.
        final double motionY = wrapper.getPlayerMotion().getY();
        confirm(() -> {
            explosionVelocityY = motionY;
            ticksSinceExplosion = 0;
        });
    }

    /** Sends the player a transaction: once the client answers it, it has taken what was sent before. */
    private void confirm(final Runnable taken) {
        // The transaction's id is the key. If a later transaction reuses an id still waiting, it
        // replaces the earlier action, and that action then never runs.
        confirmations.put(data.getConnectionProcessor(new Object[0]).sendTransaction(data.getPlayer(new Object[0])), taken);
    }

    void handleTransaction(final short id) {
        // The action is removed before it runs, so an id answered twice runs it once. Ids that
        // were never sent do nothing.
        final Runnable taken = confirmations.remove(id);
        if (taken != null) taken.run();
    }

    void handleFlying() {
        // These count flying packets, not server ticks: 0 at confirmation, 1 on the next flying
        // packet.
        ++ticksSinceVelocity;
        ++ticksSinceExplosion;
    }

    /** The velocities sent and not yet confirmed, oldest first. */
    public LinkedList<Vector3d> getPendingVelocities(final Object[] args) {
        // This returns the live list, so callers see and can change the same entries.
        return pendingVelocities;
    }

    public boolean hasPendingVelocity(final Object[] args) {
        return !pendingVelocities.isEmpty();
    }

    /** The vertical and horizontal speed of the oldest velocity sent and not yet confirmed, 0 without one. */
    public double getPendingVelocityY(final Object[] args) {
        return pendingVelocities.isEmpty() ? 0.0 : pendingVelocities.getFirst().getY();
    }

    public double getPendingVelocitySpeed(final Object[] args) {
        return pendingVelocities.isEmpty() ? 0.0 : Math.hypot(pendingVelocities.getFirst().getX(), pendingVelocities.getFirst().getZ());
    }

    /** The flying packet right after the client confirmed a velocity: the one that moves by it. */
    public boolean isVerifyingVelocity(final Object[] args) {
        return ticksSinceVelocity == 1;
    }

    /** Flying packets since the player took the last velocity (confirmed its transaction). */
    public int getSinceVelocityTicks(final Object[] args) {
        return ticksSinceVelocity;
    }

    /** The last velocity the player took: its components; its vertical and horizontal speed while taking it, 0 once spent. */
    public double getVelocityX(final Object[] args) {
        return velocityX;
    }

    public double getVelocityY(final Object[] args) {
        // The velocity still counts at 19 and reads 0 from 20 on. getLastVelocityY keeps the raw
        // value.
        return ticksSinceVelocity < 20 ? velocityY : 0.0;
    }

    public double getVelocityZ(final Object[] args) {
        return velocityZ;
    }

    public double getVelocitySpeed(final Object[] args) {
        return ticksSinceVelocity < 20 ? Math.hypot(velocityX, velocityZ) : 0.0;
    }

    /** The vertical speed of the last velocity the player took, kept once spent. */
    public double getLastVelocityY(final Object[] args) {
        return velocityY;
    }

    /** The flying packet right after the client confirmed an explosion: the one that moves by it. */
    public boolean isTakingExplosion(final Object[] args) {
        return ticksSinceExplosion == 1;
    }

    public double getExplosionVelocityY(final Object[] args) {
        return explosionVelocityY;
    }

    public int getSinceExplosionTicks(final Object[] args) {
        return ticksSinceExplosion;
    }
}
