package com.github.retrooper.packetevents.protocol.packettype;

/** Replacement of PacketEvents' common type of client and server packet types. */
public interface PacketTypeCommon {
}
