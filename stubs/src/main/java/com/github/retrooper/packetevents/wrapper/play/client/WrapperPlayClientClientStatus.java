package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the client-status packet: action. */
public class WrapperPlayClientClientStatus extends PacketWrapper {

    public WrapperPlayClientClientStatus(final PacketReceiveEvent event) {
        super(event);
    }

    public Action getAction() {
        // A missing action reads as PERFORM_RESPAWN here; PacketEvents decodes it from the packet.
        return readEnum("action", Action.class, Action.PERFORM_RESPAWN);
    }

    public enum Action {
        PERFORM_RESPAWN,
        REQUEST_STATS
    }
}
