package com.github.retrooper.packetevents.manager.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.github.retrooper.packetevents.protocol.player.ClientVersion;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/**
 * Replacement of PacketEvents' player manager: the version that each player's client told in its handshake, and the
 * packets the plugin sends each player, kept for the stand-in client to answer.
 */
public class PlayerManager {

    private final Map<Object, ClientVersion> versions = new ConcurrentHashMap<>();
    private final Map<Object, List<PacketWrapper>> sent = new ConcurrentHashMap<>();

    public ClientVersion getClientVersion(final Object player) {
        return versions.get(player);
    }

    /** Called by the stand-in server with the version of the player's handshake. */
    public void setClientVersion(final Object player, final ClientVersion version) {
        versions.put(player, version);
    }

    /**
     * Only queued; PacketEvents writes it to the connection.
     */
    public void sendPacket(final Object player, final PacketWrapper wrapper) {
        sent.computeIfAbsent(player, key -> new ArrayList<>()).add(wrapper);
    }

    /** The packets sent to the player since the last call, oldest first. */
    public List<PacketWrapper> takeSentPackets(final Object player) {
        final List<PacketWrapper> packets = sent.remove(player);
        return packets == null ? List.of() : packets;
    }
}
