/*
 * Feeds the packet library's traffic into per-player state. Each packet a player sends goes to its
 * PlayerData's handlePacket, and each packet sent to the player goes to handlePacketSend, with the
 * data looked up in the plugin's manager for every packet.
 */
package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.PacketListenerAbstract;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;

import org.bukkit.entity.Player;

/** Hands each client packet, and each packet the server sends a player, to that player's data. */
public class PacketListener extends PacketListenerAbstract {

    @Override
    public void onPacketReceive(final PacketReceiveEvent event) {
        final Player player = event.getPlayer();
        final PlayerData data = VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(new Object[]{player});
        // A packet for a player with no registered data is dropped, not queued.
        if (data != null) data.handlePacket(event);
    }

    @Override
    public void onPacketSend(final PacketSendEvent event) {
        final Player player = event.getPlayer();
        final PlayerData data = VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(new Object[]{player});
        if (data != null) data.handlePacketSend(event);
    }
}
