package com.github.retrooper.packetevents.event;

/** Replacement of PacketEvents' listener base: received and sent packets. */
public abstract class PacketListenerAbstract {

    public void onPacketReceive(final PacketReceiveEvent event) {
    }

    public void onPacketSend(final PacketSendEvent event) {
    }
}
