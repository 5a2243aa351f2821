package me.frep.vulcan.spigot;

/**
 * Follows the velocity that the server sends the player (knockback and explosions): pending from when it is sent,
 * taken with the player's next flying packet. Receiving the server's packets is owned by issue 7.
 */
public class VelocityProcessor {

    /** Ticks since a velocity that never came. */
    private static final int NEVER = Integer.MAX_VALUE / 2;

    private boolean pending, pendingExplosion, takingVelocity, takingExplosion;
    private double pendingX, pendingY, pendingZ, pendingExplosionY;
    private double velocityX, velocityY, velocityZ, lastVelocityY, explosionVelocityY;
    private int sinceVelocityTicks = NEVER, sinceExplosionTicks = NEVER;

    void handleVelocity(final double x, final double y, final double z) {
        pending = true;
        pendingX = x;
        pendingY = y;
        pendingZ = z;
    }

    void handleExplosion(final double y) {
        pendingExplosion = true;
        pendingExplosionY = y;
    }

    void handleFlying() {
        takingVelocity = pending;
        if (pending) {
            lastVelocityY = velocityY;
            velocityX = pendingX;
            velocityY = pendingY;
            velocityZ = pendingZ;
            sinceVelocityTicks = 0;
            pending = false;
        } else {
            ++sinceVelocityTicks;
        }
        takingExplosion = pendingExplosion;
        if (pendingExplosion) {
            explosionVelocityY = pendingExplosionY;
            sinceExplosionTicks = 0;
            pendingExplosion = false;
        } else {
            ++sinceExplosionTicks;
        }
    }

    public boolean hasPendingVelocity(final Object[] args) {
        return pending;
    }

    /** The vertical and horizontal speed of the velocity sent and not yet taken, 0 without one. */
    public double getPendingVelocityY(final Object[] args) {
        return pending ? pendingY : 0.0;
    }

    public double getPendingVelocitySpeed(final Object[] args) {
        return pending ? Math.hypot(pendingX, pendingZ) : 0.0;
    }

    /** Whether the player takes a velocity in this tick. */
    public boolean isTakingVelocity(final Object[] args) {
        return takingVelocity;
    }

    public int getSinceVelocityTicks(final Object[] args) {
        return sinceVelocityTicks;
    }

    /** The last velocity taken: vertical, horizontal speed, and the vertical one before it. */
    public double getVelocityY(final Object[] args) {
        return velocityY;
    }

    public double getVelocitySpeed(final Object[] args) {
        return Math.hypot(velocityX, velocityZ);
    }

    public double getLastVelocityY(final Object[] args) {
        return lastVelocityY;
    }

    public boolean isTakingExplosion(final Object[] args) {
        return takingExplosion;
    }

    public double getExplosionVelocityY(final Object[] args) {
        return explosionVelocityY;
    }

    public int getSinceExplosionTicks(final Object[] args) {
        return sinceExplosionTicks;
    }
}
