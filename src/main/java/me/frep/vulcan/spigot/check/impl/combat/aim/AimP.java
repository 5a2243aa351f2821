/*
 * Flags rotation packets with yaw acceleration above 20, using deltas and accelerations read from
 * the player's rotation and position processors. handlePacket picks one of three matching rules
 * from the AimY.checkFlag() result and the sign of the key. A packet then either lowers the
 * inherited buffer, raises it and fails once it passes maxBuffer, or fails at once. XORing the key
 * with fixed constants gives the keys passed to isRotation, hasAttackedWithin and fail.
 * handleEvent ignores its event, and the fail message is built from INFO_PARTS, filled once by the
 * static initializer.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'P', complexType = "Yaw Acceleration", experimental = false, description = "Large yaw acceleration.")
public class AimP extends AbstractCheck {

    public AimP(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0]; PacketEvent event = (PacketEvent) args[1];

        // Each derived key is the incoming key XORed with its own constant, so a given key always
        // yields the same three values.
        long tickKey = key ^ 0x25a1172fbc14L, packetKey = key ^ 0x6a8922fa6da5L, failKey = key ^ 0x4ccf9d8b02b1L;
        // The path taken depends on the control flag and on the sign of the key.
        boolean switched = AimY.checkFlag();
        // With the flag set, only the rotation test gates the rest; otherwise the packet must also
        // pass hasAttackedWithin with a window of 3.
        boolean valid = isRotation(new Object[] { packetKey, event });
        if (!switched) {
            if (!valid) {
                return;
            }
            valid = hasAttackedWithin(new Object[] { 3, tickKey });
        }
        if (!valid) {
            return;
        }
        final float deltaYaw = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        final float yawAccel = data.getRotationProcessor(new Object[0]).getYawAccel(new Object[0]);
        final float pitchAccel = data.getRotationProcessor(new Object[0]).getPitchAccel(new Object[0]);
        final double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        boolean matched;
        // Flag set or negative key needs only yawAccel above 20. A positive key also needs
        // pitchAccel below 0.05, |deltaYaw| below 60 and deltaXZ above 1.0. A zero key needs
        // yawAccel not at least 20 and deltaXZ above 1.0. Example: yawAccel 25, pitchAccel 0.01,
        // deltaYaw 30, deltaXZ 1.2 matches for a positive key.
        if (switched || key < 0L) {
            matched = yawAccel > 20.0F;
        } else if (key > 0L) {
            matched = yawAccel > 20.0F && pitchAccel < 0.05 && Math.abs(deltaYaw) < 60.0F && deltaXZ > 1.0;
        } else {
            matched = !(yawAccel >= 20.0F) && deltaXZ > 1.0;
        }
        if (!matched) {
            // A miss lowers the buffer only when the flag is clear.
            if (!switched) {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        // Only the unflagged positive-key path waits for the buffer to pass maxBuffer; every other
        // match fails immediately.
        if (!switched && key > 0L && !(increaseBuffer(new Object[0]) > maxBuffer)) {
            return;
        }
        final String info = AimP.INFO_PARTS[0] + yawAccel + AimP.INFO_PARTS[1] + pitchAccel;
        fail(new Object[] { failKey, info });
        // After a flagged fail with a non-negative key, the buffer is lowered again.
        if (switched && key >= 0L) {
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(final Object[] args) {
        final long key = (Long) args[0]; final Event event = (Event) args[1];
    }
    
    /**
     * Two fragments, placed before yawAccel and before pitchAccel in the fail message.
     */
    private static final String[] INFO_PARTS;
    
    // Decodes the parts of the fail message.
    static {
        String[] parts = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The first chunk is 9 characters long; each later chunk's length is read from the
        // character right after the previous chunk, and each character is XORed with 93 XOR a mask
        // cycling through seven values by index.
        char chunkLength = '\t';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, Math.min(position + chunkLength, encodedLength)).toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (93 ^ mask));
                index++;
            }
            // Each chunk fills the next slot of parts, so more chunks than slots would throw
            // ArrayIndexOutOfBoundsException.
            parts[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        INFO_PARTS = parts;
    }
}
