package com.github.retrooper.packetevents.util;

/** Replacement of PacketEvents' vector of three floats. */
public class Vector3f {

    private final float x;
    private final float y;
    private final float z;

    public Vector3f(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
