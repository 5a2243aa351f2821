package com.github.retrooper.packetevents;

/** Replacement of PacketEvents' entry point: one API per server. */
public final class PacketEvents {

    private static final PacketEventsAPI api = new PacketEventsAPI();

    private PacketEvents() {
    }

    /**
     * Always the same object here, while PacketEvents returns null until setAPI.
     */
    public static PacketEventsAPI getAPI() {
        return api;
    }
}
