package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityVelocity;

/**
 * Follows the velocity the server sends the player: each stays pending until the client answers the transaction sent
 * right after it (so it has taken it), then it is the player's velocity, verified against the next flying packet.
 */
public class VelocityProcessor {

    private final PlayerData data;
    private final LinkedList<Vector3d> pendingVelocities = new LinkedList<>();
    private final Map<Short, Vector3d> transactions = new HashMap<>();
    private double velocityX, velocityZ;
    private int ticksSinceVelocity = Integer.MAX_VALUE / 2;

    VelocityProcessor(final PlayerData data) {
        this.data = data;
    }

    void handleVelocity(final WrapperPlayServerEntityVelocity wrapper) {
        if (wrapper.getEntityId() != data.getPlayer(new Object[0]).getEntityId()) return;
        final Vector3d velocity = wrapper.getVelocity();
        pendingVelocities.add(velocity);
        transactions.put(data.getConnectionProcessor(new Object[0]).sendTransaction(data.getPlayer(new Object[0])), velocity);
    }

    void handleTransaction(final short id) {
        final Vector3d velocity = transactions.remove(id);
        if (velocity == null) return;
        pendingVelocities.remove(velocity);
        velocityX = velocity.getX();
        velocityZ = velocity.getZ();
        ticksSinceVelocity = 0;
    }

    void handleFlying() {
        ++ticksSinceVelocity;
    }

    /** The velocities sent and not yet confirmed, oldest first. */
    public LinkedList<Vector3d> getPendingVelocities(final Object[] args) {
        return pendingVelocities;
    }

    /** The flying packet right after the client confirmed a velocity: the one that moves by it. */
    public boolean isVerifyingVelocity(final Object[] args) {
        return ticksSinceVelocity == 1;
    }

    public double getVelocityX(final Object[] args) {
        return velocityX;
    }

    public double getVelocityZ(final Object[] args) {
        return velocityZ;
    }

    /** The horizontal speed of the last velocity that the player took. */
    public double getVelocityXZ(final Object[] args) {
        return Math.hypot(velocityX, velocityZ);
    }

    /** Flying packets since the player took the last velocity (confirmed its transaction). */
    public int getSinceVelocityTicks(final Object[] args) {
        return ticksSinceVelocity;
    }
}
