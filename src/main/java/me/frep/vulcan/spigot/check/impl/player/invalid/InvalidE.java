/*
 * Flags a player whose horizontal movement on one movement packet is more than 3.5 but less than
 * 100 while their velocity speed is below 0.25, unless any of a long list of exemptions applies.
 * handlePacket stops early on non-movement packets, bypassed players and ignored players, then
 * reads the XZ delta from the position processor. A buffer smooths the result: each flagged packet
 * raises it, every other packet lowers it, and fail runs only while the raised value exceeds
 * maxBuffer. handleEvent unpacks its arguments but does nothing else.
 */
package me.frep.vulcan.spigot.check.impl.player.invalid;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Invalid", type = 'E', complexType = "X/Z", description = "Too large X/Z-Axis movement.")
public class InvalidE extends AbstractCheck {

    public InvalidE(PlayerData playerData) {
        super(playerData);
    }

    /**
     * Built once in the static block and prepended to the measured delta in the failure message.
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
            // The mask repeats every seven characters, so indices 0 and 7 share a value; each
            // character is XORed with the mask combined with 127.
            switch (index % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (127 ^ mask));
            index++;
            checkLength = true;
        }
        messagePrefix = new String(chars).intern();
    }

    @Override
    public void handlePacket(Object[] params) {
        // params must hold a Long at index 0 and a PacketEvent at index 1, or these casts throw
        // ClassCastException.
        long key = (Long) params[0];
        PacketEvent event = (PacketEvent) params[1];
        // Keys passed on to the packed-argument calls below
        long exemptKey = key ^ 0x367641b4665eL;
        long positionKey = key ^ 0x5cd8a241b478L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        InvalidJ.getState();
        // These gates run before any processor is read, so packets that fail them leave the buffer
        // untouched.
        if (!isMovementPacket(new Object[]{positionKey, event})) return;
        if (isBypassed(new Object[0])) return;
        if (isIgnored(new Object[0])) return;

        double deltaXZ = this.data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);

        boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.TELEPORT, ExemptType.RIPTIDE,
                ExemptType.GLIDING, ExemptType.VELOCITY, ExemptType.JOINED, ExemptType.FLIGHT, ExemptType.CREATIVE,
                ExemptType.VEHICLE, ExemptType.WORLD_CHANGE, ExemptType.DOLPHINS_GRACE, ExemptType.SOUL_SPEED,
                ExemptType.CHORUS_FRUIT, ExemptType.RIPTIDE, ExemptType.SLEEPING, ExemptType.LEVITATION,
                ExemptType.ENDER_PEARL, ExemptType.ENTITY_CRAM_FIX, ExemptType.HIGH_SPEED, ExemptType.SHULKER_BOX,
                ExemptType.SHULKER, ExemptType.CHUNK}});

        // Example: a delta of 4.0 with velocity speed 0.1 is flagged, 4.0 with speed 0.3 is not,
        // and 150.0 is not because of the upper bound.
        boolean invalid = deltaXZ > 3.5 && deltaXZ < 100.0
                && this.data.getVelocityProcessor(new Object[0]).getVelocitySpeed(new Object[0]) < 0.25;

        if (invalid && !exempt) {
            // One flagged packet is not enough on its own; the buffer must climb past maxBuffer
            // first.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                this.fail(new Object[]{failKey, messagePrefix + deltaXZ});
            }
        } else {
            // Exempt packets also lower the buffer, even when the delta itself is out of range.
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] params) {
        // Unpacked in the same layout as handlePacket, but neither value is used.
        long key = (long) params[0];
        Event event = (Event) params[1];
    }
}
