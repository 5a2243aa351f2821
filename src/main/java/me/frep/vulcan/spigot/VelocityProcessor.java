package me.frep.vulcan.spigot;

/** Stand-in of the player's velocity processor (owned by issue 7), with the horizontal speed of the velocity sent. */
public class VelocityProcessor {

    public double getVelocityX(final Object[] args) {
        return 0.0; // owned by issue 7
    }

    public double getVelocityZ(final Object[] args) {
        return 0.0; // owned by issue 7
    }

    public int getSinceVelocityTicks(final Object[] args) {
        return 0; // owned by issue 8
    }

    /** The horizontal speed of the last velocity that the server sent. */
    public double getVelocityXZ(final Object[] args) {
        return Math.hypot(getVelocityX(new Object[0]), getVelocityZ(new Object[0]));
    }
}
