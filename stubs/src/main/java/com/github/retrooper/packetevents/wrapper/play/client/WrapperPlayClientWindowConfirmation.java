package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the client's window-confirmation (transaction) answer: windowId, actionId, accepted. */
public class WrapperPlayClientWindowConfirmation extends PacketWrapper {

    public WrapperPlayClientWindowConfirmation(final PacketReceiveEvent event) {
        super(event);
    }

    /**
     * Only actionId here; PacketEvents also gives windowId and accepted.
     */
    public short getActionId() {
        return (short) readInt("actionId");
    }
}
