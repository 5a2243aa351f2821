package com.github.retrooper.packetevents.event;

import java.util.ArrayList;
import java.util.List;

/** Replacement of PacketEvents' event manager: hands each packet event to the registered listeners in order. */
public class EventManager {

    private final List<PacketListenerAbstract> listeners = new ArrayList<>();

    public void registerListener(final PacketListenerAbstract listener) {
        listeners.add(listener);
    }

    public void callEvent(final PacketEvent event) {
        // Registration order only; PacketEvents orders by priority.
        for (final PacketListenerAbstract listener : listeners) {
            if (event instanceof PacketReceiveEvent) {
                listener.onPacketReceive((PacketReceiveEvent) event);
            } else {
                listener.onPacketSend((PacketSendEvent) event);
            }
        }
    }
}
