package com.github.retrooper.packetevents.wrapper.play.server;

import java.util.Map;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the server's window-confirmation (transaction) packet, as the plugin builds it. */
public class WrapperPlayServerWindowConfirmation extends PacketWrapper {

    public WrapperPlayServerWindowConfirmation(final int windowId, final short actionId, final boolean accepted) {
        // Wraps a made-up send event with a null first argument that holds the three values as
        // text, which PacketEvents' constructor does not need.
        super(new PacketSendEvent(null, PacketType.Play.Server.WINDOW_CONFIRMATION, Map.of("windowId", String.valueOf(windowId),
                "actionId", String.valueOf(actionId), "accepted", String.valueOf(accepted))));
    }

    public short getActionId() {
        return (short) readInt("actionId");
    }
}
