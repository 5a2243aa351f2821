/*
 * On each packet, this check compares the player's latest yaw and pitch change with the smallest
 * rotation step their sensitivity allows. It flags a rotation whose yaw is a whole number of steps
 * while its pitch falls clearly between steps. Whether it runs, and how strictly, depends on
 * AimY.getFlag() and on the sign of the long passed in args[0], which is also mixed into the keys
 * handed to isRotation, isRotationValid and fail. Some paths fail only once the shared buffer
 * passes maxBuffer. Other paths fail at once.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'S', complexType = "Divisor Y", experimental = false, description = "Subtle aim assist modifications.")
public class AimS extends AbstractCheck {
    private static final String[] messageParts;

    // Decodes the fragments of the fail message from the packed string.
    static {
        String[] decoded = {"", ""};
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, Math.min(offset + chunkLength, packedLength)).toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (61 ^ mask));
                pos++;
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            messageParts = decoded;
            break;
        }
    }

    public AimS(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handleEvent(Object[] args) {
        ((Long) args[0]).longValue();
        Event event = (Event) args[1];
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Each derived key is the caller's key XORed with its own constant and goes to exactly one
        // call: validKey to isRotation, rotationKey to isRotationValid, failKey to fail.
        long validKey = key ^ 0x6a8922fa6da5L;
        long rotationKey = key ^ 0x35520da15216L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        boolean active = AimY.getFlag();
        boolean valid = isRotation(new Object[]{validKey, event});
        boolean rotationValid;
        if (active) {
            if (!valid) {
                return;
            }
            int exemptionTicks = getTicksSinceAttack(new Object[0]);
            // A non-negative key allows up to 2 ticks since the last attack. A negative key allows
            // only 0, so any later tick returns here.
            if (exemptionTicks >= (key >= 0L ? 3 : 1)) {
                return;
            }
            rotationValid = data.getRotationProcessor(new Object[0]).isRotationValid(new Object[]{rotationKey});
        } else {
            if (key < 0L) {
                return;
            }
            // With the flag off, a negative key has already returned, and rotation validity simply
            // reuses the isRotation result.
            rotationValid = valid;
        }
        if (!rotationValid) {
            return;
        }
        double sensitivity = data.getRotationProcessor(new Object[0]).getSensitivity(new Object[0]);
        // Very low sensitivities are skipped on the active path, since they make the step tiny.
        if (active && sensitivity < 0.01) {
            return;
        }
        // smallest rotation step the client can produce at this sensitivity
        float scaled = (float) sensitivity * 0.6F + 0.2F;
        // Example: sensitivity 0.5 gives scaled 0.5*0.6+0.2 = 0.5, so gcd = 0.125*1.2 = 0.15
        // degrees.
        float gcd = scaled * scaled * scaled * 1.2F;
        float yawChange;
        if (active) {
            if (gcd < 0.0001) {
                return;
            }
            yawChange = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        } else {
            // With the flag off, yawChange is gcd itself, so yawRatio is exactly 1 and yawError is
            // 0.
            yawChange = gcd;
        }
        float pitchChange = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        double yawRatio = yawChange / gcd;
        double pitchRatio = pitchChange / gcd;
        // Error is the distance from the ratio to the nearest whole number of steps, from 0 to
        // 0.5. Example: pitch 0.31 with gcd 0.15 gives ratio 2.0667 and error 0.0667.
        double yawError = Math.abs(Math.round(yawRatio) - yawRatio);
        double pitchError = Math.abs(Math.round(pitchRatio) - pitchRatio);
        if (active && key > 0L) {
            // Counts only when pitch is off-grid by more than 0.03 while yaw is on-grid within
            // 0.0001. Any other case, including a NaN error, lowers the buffer.
            if (!(pitchError > 0.03) || !(yawError < 0.0001)) {
                decreaseBuffer(new Object[0]);
                return;
            }
            // Fails only after increaseBuffer returns more than maxBuffer. The message carries
            // yawError, then pitchError.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                fail(new Object[]{failKey, messageParts[1] + yawError + messageParts[0] + pitchError});
            }
            return;
        }
        if (active) {
            // An active check with a zero or negative key uses no buffer and fails at once
            // whenever pitchError is below 0.03.
            if (pitchError >= 0.03) {
                decreaseBuffer(new Object[0]);
                return;
            }
            fail(new Object[]{failKey, messageParts[1] + yawError + messageParts[0] + pitchError});
            return;
        }
        if (!(pitchError > 0.03)) {
            return;
        }
        // With the flag off, it fails whenever pitch is off-grid by more than 0.03, then lowers
        // the buffer.
        fail(new Object[]{failKey, messageParts[1] + yawError + messageParts[0] + pitchError});
        if (key >= 0L) {
            decreaseBuffer(new Object[0]);
        }
    }
}
