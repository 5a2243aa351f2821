package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the entity-action packet: action. Owned by issue 4. */
public class WrapperPlayClientEntityAction extends PacketWrapper {

    public WrapperPlayClientEntityAction(final PacketReceiveEvent event) {
        super(event);
    }

    public Action getAction() {
        return readEnum("action", Action.class, Action.START_SNEAKING);
    }

    public enum Action {
        START_SNEAKING,
        STOP_SNEAKING,
        START_SPRINTING,
        STOP_SPRINTING
    }
}
