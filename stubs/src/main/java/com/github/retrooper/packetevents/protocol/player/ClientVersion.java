package com.github.retrooper.packetevents.protocol.player;

/** Replacement of PacketEvents' client versions, oldest first. Owned by issue 7. */
public enum ClientVersion {
    V_1_9,
    V_1_21_2;

    public boolean isNewerThanOrEquals(final ClientVersion other) {
        return compareTo(other) >= 0;
    }
}
