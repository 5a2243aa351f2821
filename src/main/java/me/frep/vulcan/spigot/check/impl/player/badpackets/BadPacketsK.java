/*
 * Detects start-sneaking entity actions sent too close together, timing each against the previous
 * one stored in lastSneakTime. Gaps under 90 ms raise a buffer, and the check fails once that
 * buffer goes above maxBuffer. Slower gaps, or a player exempt under FAST, lower the buffer
 * instead. The stored time is updated on every start-sneak, whatever the outcome.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Bad Packets", type = 'K', complexType = "Sneak", description = "Sending EntityAction packets too quickly")
public class BadPacketsK extends AbstractCheck {

    /**
     * A value of -1 means no sneak has been seen yet, so the first gap is the current epoch time
     * plus one and is never under 90 ms.
     */
    private long lastSneakTime = -1L;

    public BadPacketsK(PlayerData playerData) {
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
        long entityActionKey = key ^ 0x370c890483e8L;
        long exemptKey = key ^ 0x367641b4665eL;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        // Only START_SNEAKING is timed; other entity actions leave the timestamp and the buffer
        // unchanged.
        if (isEntityAction(new Object[] {
            Long.valueOf(entityActionKey), event
        } ) && data.getEntityActionWrapper(new Object[0]).getAction() == WrapperPlayClientEntityAction.Action.START_SNEAKING) {
            long currentTime = System.currentTimeMillis();
            long timeBetween = currentTime - lastSneakTime;
            // Here fast holds the FAST exemption result, not the speed of the sneak.
            boolean fast = isExempt(new Object[] {
                Long.valueOf(exemptKey), new ExemptType[] {
                    ExemptType.FAST
                }
            });
            // For example, sneaks 60 ms apart raise the buffer, while sneaks 150 ms apart, or any
            // gap under the FAST exemption, lower it.
            if (timeBetween < 90L && !fast) {
                // The check fails only when the buffer, after it is raised, is strictly above
                // maxBuffer; the message carries the measured gap.
                if (increaseBuffer(new Object[0]) > maxBuffer)
                    fail(new Object[] {
                        Long.valueOf(failKey), messagePrefix + timeBetween
                    });
            } else
                decreaseBuffer(new Object[0]);
            // Updating after the check means each gap is measured from the previous start-sneak,
            // including ones that failed.
            lastSneakTime = currentTime;
        }
    }

    /**
     * @see AbstractCheck
     */
    @Override
    public void handleEvent(Object[] args) {
        // The event path does nothing; sneak timing depends only on packets.
        long key = (Long)args[0];
        Event event = (Event)args[1];
    }

    private static final String messagePrefix = "";
}
