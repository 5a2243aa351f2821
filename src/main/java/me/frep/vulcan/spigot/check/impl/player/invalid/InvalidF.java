/*
 * Flags a player whose vertical position changes by more than 100 in magnitude on one movement
 * packet, unless they are exempt for death, joining, teleport or world change. handlePacket reads
 * the Y delta from the position processor after the movement-packet and bypass gates, with no
 * ignore gate as in InvalidE. The same buffer scheme applies: flagged packets raise it, others
 * lower it, and fail runs only above maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.player.invalid;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Invalid", type = 'F', complexType = "Spoofed Y", description = "Impossible Y-axis change.")
public class InvalidF extends AbstractCheck {

    public InvalidF(PlayerData playerData) {
        super(playerData);
    }

    /**
     * Filled by the static block and joined with the signed Y delta when the check fails.
     */
    private static final String messagePrefix;

    // Decodes the message prefix
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean checkLength = true;
        while (true) {
            if (checkLength && length <= index) {
                break;
            }
            int mask;
            // Seven masks cycle by index, each combined with 40 before the XOR.
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (40 ^ mask));
            index++;
            checkLength = true;
        }
        messagePrefix = new String(chars).intern();
    }

    @Override
    public void handlePacket(Object[] params) {
        // Same parameter layout as InvalidE: a Long key, then the PacketEvent.
        long key = (Long) params[0];
        PacketEvent event = (PacketEvent) params[1];
        // Keys passed on to the packed-argument calls below
        long exemptKey = key ^ 0x367641b4665eL;
        long positionKey = key ^ 0x5cd8a241b478L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        InvalidJ.getState();
        if (!isMovementPacket(new Object[]{positionKey, event})) return;
        if (isBypassed(new Object[0])) return;

        double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);

        boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.DEATH, ExemptType.JOINED,
                ExemptType.TELEPORT, ExemptType.WORLD_CHANGE}});

        // Math.abs makes falls and rises count alike: a delta of -120 is flagged, while exactly
        // 100 is not.
        if (Math.abs(deltaY) > 100.0 && !exempt) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                // The message carries the signed delta, so its direction stays visible.
                this.fail(new Object[]{failKey, messagePrefix + deltaY});
            }
        } else {
            // Any packet below the threshold or exempt lowers the buffer, so isolated spikes
            // decay.
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] params) {
        // Unused here; this check reacts only to packets.
        long key = (long) params[0];
        Event event = (Event) params[1];
    }
}
