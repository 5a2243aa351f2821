package com.github.retrooper.packetevents.event;

import java.util.Map;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

/** Replacement of PacketEvents' packet event: the player, the packet type, the packet's fields by name and its time. */
public abstract class PacketEvent {

    private final Object player;
    private final PacketTypeCommon packetType;
    private final Map<String, String> fields;
    private final long timestamp;

    protected PacketEvent(final Object player, final PacketTypeCommon packetType, final Map<String, String> fields, final long timestamp) {
        this.player = player;
        this.packetType = packetType;
        this.fields = fields;
        this.timestamp = timestamp;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlayer() {
        return (T) player;
    }

    /** The milliseconds of the server's clock when the packet came. */
    public long getTimestamp() {
        return timestamp;
    }

    public PacketTypeCommon getPacketType() {
        return packetType;
    }

    /** The packet's field, as the wrappers read it; null where the packet doesn't carry it. */
    public String getField(final String name) {
        return fields.get(name);
    }
}
