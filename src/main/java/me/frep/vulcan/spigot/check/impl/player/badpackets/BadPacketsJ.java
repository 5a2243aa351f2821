/*
 * Flags a player whose packet passes the held-item-change test while the player data's action
 * processor reports them as placing. Players exempt by client version, server version, creative or
 * spectator mode are never flagged. handlePacket takes a long key and a packet event in its
 * argument array and derives one key for each helper call it makes. Bukkit events play no part.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Bad Packets", type = 'J', complexType = "Held Item Slot", description = "Sent HeldItemSlot while placing.")
public class BadPacketsJ extends AbstractCheck {

    public BadPacketsJ(PlayerData playerData) {
        super(playerData);
    }

    /**
     * @see AbstractCheck
     */
    @Override
    public void handlePacket(Object[] args) {
        long key = (Long)args[0];
        PacketEvent event = (PacketEvent)args[1];
        // Keys for the helper calls below are derived from the caller's key
        long packetKey = key ^ 0x6e3c9d5ba7ceL;
        // The derived key is split into its top 16 bits, the next 16 bits and the low 32 bits,
        // which are passed as a short, a char and an int.
        int packetKeyHigh = (int)(packetKey >>> 48);
        int packetKeyMiddle = (int)(packetKey << 16 >>> 48);
        int packetKeyLow = (int)(packetKey << 32 >>> 32);
        long exemptKey = key ^ 0x367641b4665eL;
        long failKey = key ^ 0x2dc07e14054fL;
        if (!isHeldItemChange(new Object[] {
             Integer.valueOf((short) packetKeyHigh), event, Integer.valueOf((char) packetKeyMiddle), Integer.valueOf(packetKeyLow)
        }))
            return;
        // Placing state is read from the shared player data before the exemption test, so it is
        // fetched even for exempt players.
        boolean placing = data.getActionProcessor(new Object[0]).isPlacing(new Object[0]);
        // The exemption test runs first, and placing is checked after it; both must allow a flag,
        // and there is no buffer, so a single packet is enough.
        if (!isExempt(new Object[] {
            Long.valueOf(exemptKey), new ExemptType[] {
                ExemptType.CLIENT_VERSION, ExemptType.SERVER_VERSION, ExemptType.CREATIVE, ExemptType.SPECTATOR
            }
        }) && placing)
            flag(new Object[] {
                Long.valueOf(failKey)
            });
    }

    /**
     * @see AbstractCheck
     */
    @Override
    public void handleEvent(Object[] args) {
        // Only the key and the event are unpacked here; nothing acts on them.
        long key = (Long)args[0];
        Event event = (Event)args[1];
    }
}
