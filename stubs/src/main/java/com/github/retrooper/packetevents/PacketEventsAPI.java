package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;

/** Replacement of PacketEvents' API object: it holds the event manager. */
public class PacketEventsAPI {

    private final EventManager eventManager = new EventManager();

    public EventManager getEventManager() {
        return eventManager;
    }
}
