package com.github.retrooper.packetevents.event;

import java.util.Map;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

/** Replacement of PacketEvents' event for a packet that the server sends to a player. */
public class PacketSendEvent extends PacketEvent {

    public PacketSendEvent(final Object player, final PacketTypeCommon packetType, final Map<String, String> fields) {
        super(player, packetType, fields, System.currentTimeMillis());
    }
}
