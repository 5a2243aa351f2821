package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;
import com.github.retrooper.packetevents.manager.player.PlayerManager;

/** Replacement of PacketEvents' API object: it holds the event manager. */
public class PacketEventsAPI {

    private final EventManager eventManager = new EventManager();
    private final PlayerManager playerManager = new PlayerManager();

    public EventManager getEventManager() {
        return eventManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }
}
