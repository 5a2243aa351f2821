package com.github.retrooper.packetevents.wrapper;

import com.github.retrooper.packetevents.event.PacketEvent;

/** Replacement of PacketEvents' wrapper base: reads the packet's fields from its event. */
public abstract class PacketWrapper {

    private final PacketEvent event;

    protected PacketWrapper(final PacketEvent event) {
        this.event = event;
    }

    /**
     * Fields are read from the event's named text values, not decoded from packet bytes as
     * PacketEvents does, and a missing field gives the absent value.
     */
    protected String readString(final String name, final String absent) {
        final String value = event.getField(name);
        return value == null ? absent : value;
    }

    protected double readDouble(final String name) {
        return Double.parseDouble(readString(name, "0"));
    }

    protected int readInt(final String name) {
        return Integer.parseInt(readString(name, "0"));
    }

    protected boolean readBoolean(final String name) {
        return Boolean.parseBoolean(readString(name, "false"));
    }

    protected <E extends Enum<E>> E readEnum(final String name, final Class<E> type, final E absent) {
        final String value = event.getField(name);
        return value == null ? absent : Enum.valueOf(type, value);
    }
}
