package com.github.retrooper.packetevents.manager.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.github.retrooper.packetevents.protocol.player.ClientVersion;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/**
 * Replacement of PacketEvents' player manager: each player's client version (the newest known unless the host
 * sets one) and the packets the plugin sends each player, kept for the stand-in client to answer.
 */
public class PlayerManager {

    private final Map<Object, ClientVersion> versions = new HashMap<>();
    private final Map<Object, List<PacketWrapper>> sent = new HashMap<>();

    public ClientVersion getClientVersion(final Object player) {
        return versions.getOrDefault(player, ClientVersion.values()[ClientVersion.values().length - 1]);
    }

    public void setClientVersion(final Object player, final ClientVersion version) {
        versions.put(player, version);
    }

    public void sendPacket(final Object player, final PacketWrapper wrapper) {
        sent.computeIfAbsent(player, key -> new ArrayList<>()).add(wrapper);
    }

    /** The packets sent to the player since the last call, oldest first. */
    public List<PacketWrapper> takeSentPackets(final Object player) {
        final List<PacketWrapper> packets = sent.remove(player);
        return packets == null ? List.of() : packets;
    }
}
