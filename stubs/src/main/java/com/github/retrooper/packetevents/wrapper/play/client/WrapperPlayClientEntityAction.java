package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the entity-action packet: action. */
public class WrapperPlayClientEntityAction extends PacketWrapper { // owned by issue 4

    public WrapperPlayClientEntityAction(final PacketReceiveEvent event) {
        super(event);
    }

    public Action getAction() {
        return readEnum("action", Action.class, null);
    }

    public enum Action {
        START_SNEAKING,
        STOP_SNEAKING,
        START_SPRINTING,
        STOP_SPRINTING
    }
}
