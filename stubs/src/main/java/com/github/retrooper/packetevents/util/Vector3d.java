package com.github.retrooper.packetevents.util;

/** Replacement of PacketEvents' vector of three doubles. Owned by issue 7. */
public class Vector3d {

    private final double x;
    private final double y;
    private final double z;

    public Vector3d(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
