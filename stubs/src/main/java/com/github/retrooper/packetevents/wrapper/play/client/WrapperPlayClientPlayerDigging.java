package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.player.DiggingAction;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the digging packet: action (owned by issue 4). */
public class WrapperPlayClientPlayerDigging extends PacketWrapper {

    public WrapperPlayClientPlayerDigging(final PacketReceiveEvent event) {
        super(event);
    }

    public DiggingAction getAction() {
        return readEnum("action", DiggingAction.class, DiggingAction.START_DIGGING);
    }
}
