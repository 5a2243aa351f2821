package com.github.retrooper.packetevents.protocol.player;

/** Replacement of PacketEvents' client versions: the releases the plugin and its scripts name, oldest first. */
public enum ClientVersion {
    /**
     * Only six releases here; PacketEvents lists every one.
     */
    V_1_8,
    V_1_9,
    V_1_13,
    V_1_16,
    V_1_20_3,
    V_1_21_2;

    public boolean isNewerThan(final ClientVersion other) {
        return compareTo(other) > 0;
    }

    public boolean isNewerThanOrEquals(final ClientVersion other) {
        return compareTo(other) >= 0;
    }

    public boolean isOlderThan(final ClientVersion other) {
        return compareTo(other) < 0;
    }

    /** The release, as "1.8". */
    public String getReleaseName() {
        return name().substring(2).replace('_', '.');
    }
}
