package me.frep.vulcan.spigot;

/**
 * The moves of a 1.8 client facing +Z (yaw 0) on a floor, under a ceiling if one is set, toward a ladder on a wall if
 * one is set, as its movement code makes them: one position packet a tick.
 */
public final class VanillaClient {

    private final String name;
    private final double x, floor;
    public double y, z, motionY, motionZ;
    public double ceiling = Double.MAX_VALUE;
    /** The block Z of a ladder that hangs on the wall behind it (on its +Z side). */
    public int ladderZ = Integer.MAX_VALUE;
    public boolean onGround = true, sprinting;

    public VanillaClient(final String name, final double x, final double floor, final double z) {
        this.name = name;
        this.x = x;
        this.floor = floor;
        this.y = floor;
        this.z = z;
    }

    /** One tick, walking forward or not and jumping or not: the position packet that the client sends. */
    public String tick(final boolean forward, final boolean jump) {
        // Motions below 0.005 snap to zero before the tick.
        if (Math.abs(motionY) < 0.005) motionY = 0.0;
        if (Math.abs(motionZ) < 0.005) motionZ = 0.0;
        if (jump && onGround) {
            motionY = 0.42F;
            // A sprint jump adds 0.2 to the forward motion.
            if (sprinting) motionZ += 0.2F;
        }
        // On the ground the friction is 0.6 * 0.91 = 0.546.
        final float friction = onGround ? 0.6F * 0.91F : 0.91F;
        // 0.546³ ≈ 0.16277136, so the ground acceleration is about 0.1, or 0.13 when sprinting.
        final float accel = !onGround ? (sprinting ? 0.026F : 0.02F)
                : (float) (0.1 * (sprinting ? 1.3 : 1.0)) * (0.16277136F / (friction * friction * friction));
        if (forward) motionZ += 0.98F * accel;
        final boolean onLadder = Math.floor(z) == ladderZ;
        if (onLadder) {
            motionZ = Math.min(motionZ, 0.15);
            motionY = Math.max(motionY, -0.15);
        }
        // The upward move is cut so that the head, at y + 1.8, stays under the ceiling. The ground
        // state is decided before the floor clamp, so landing exactly on the floor counts as
        // ground.
        double moveY = Math.min(motionY, ceiling - (y + 1.8));
        onGround = y + moveY <= floor;
        moveY = Math.max(moveY, floor - y);
        // A Z move past ladderZ + 0.575 is cut to it, and the Z motion is then zeroed.
        final boolean collided = z + motionZ > ladderZ + 0.575;
        y += moveY;
        z = collided ? ladderZ + 0.575 : z + motionZ;
        // A clipped vertical move zeroes the Y motion.
        if (moveY != motionY) motionY = 0.0;
        if (collided) motionZ = 0.0;
        // Pushing into the ladder climbs: (0.2 - 0.08) * 0.98 = 0.1176.
        if (collided && onLadder) motionY = 0.2;
        motionY = (motionY - 0.08) * 0.98F;
        motionZ *= friction;
        return "packet " + name + " PLAYER_POSITION x=" + x + " y=" + y + " z=" + z + " onGround=" + onGround;
    }
}
