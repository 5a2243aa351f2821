package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the held-item packet: the hotbar slot. */
public class WrapperPlayClientHeldItemChange extends PacketWrapper {

    public WrapperPlayClientHeldItemChange(final PacketReceiveEvent event) {
        super(event);
    }

    public int getSlot() {
        return readInt("slot");
    }
}
