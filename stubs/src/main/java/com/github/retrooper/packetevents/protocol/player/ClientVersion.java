package com.github.retrooper.packetevents.protocol.player;

/** Replacement of PacketEvents' client versions, oldest first: the ones the plugin and its scripts name. */
public enum ClientVersion {
    V_1_8,
    V_1_9,
    V_1_20_3;

    public boolean isOlderThan(final ClientVersion other) {
        return compareTo(other) < 0;
    }
}
