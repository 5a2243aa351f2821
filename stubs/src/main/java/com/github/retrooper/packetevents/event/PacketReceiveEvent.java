package com.github.retrooper.packetevents.event;

import java.util.Map;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

/** Replacement of PacketEvents' event for a packet that the server receives from a player. */
public class PacketReceiveEvent extends PacketEvent {

    /** A packet that came at that time of the server's clock. */
    public PacketReceiveEvent(final Object player, final PacketTypeCommon packetType, final Map<String, String> fields, final long timestamp) {
        // The timestamp is passed in rather than read from the clock.
        super(player, packetType, fields, timestamp);
    }
}
