package com.github.retrooper.packetevents.manager.player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.github.retrooper.packetevents.protocol.player.ClientVersion;

/** Replacement of PacketEvents' player manager: the version that each player's client told in its handshake. */
public class PlayerManager {

    private final Map<Object, ClientVersion> versions = new ConcurrentHashMap<>();

    public ClientVersion getClientVersion(final Object player) {
        return versions.get(player);
    }

    /** Called by the stand-in server with the version of the player's handshake. */
    public void setClientVersion(final Object player, final ClientVersion version) {
        versions.put(player, version);
    }
}
