package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.player.DiggingAction;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the player-digging packet: action. */
public class WrapperPlayClientPlayerDigging extends PacketWrapper { // owned by issue 4

    public WrapperPlayClientPlayerDigging(final PacketReceiveEvent event) {
        super(event);
    }

    public DiggingAction getAction() {
        return readEnum("action", DiggingAction.class, null);
    }
}
