/*
 * On each packet, this check finds how far the latest yaw and pitch changes sit from a whole
 * multiple of the sensitivity-derived rotation step. It fails when that remainder equals exactly
 * 0.01F. The gating on AimY.getFlag(), isRotation, the ticks since the last attack and
 * isRotationValid matches AimS. Here there is no buffer, and the sign of the key decides whether
 * pitch is tested too.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'U', complexType = "GCD Flaw", description = "GCD bypass.")
public class AimU extends AbstractCheck {
    private static final String[] messageParts;

    // Decodes the fragments of the fail message from the packed string.
    static {
        String[] decoded = {"", ""};
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, Math.min(offset + chunkLength, packedLength)).toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (86 ^ mask));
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

    public AimU(PlayerData playerData) {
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
        // Each derived key is the caller's key XORed with its own constant and is passed to one
        // call: isRotation, isRotationValid or fail.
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
            // only 0 ticks.
            if (exemptionTicks >= (key >= 0L ? 3 : 1)) {
                return;
            }
            rotationValid = data.getRotationProcessor(new Object[0]).isRotationValid(new Object[]{rotationKey});
        } else {
            if (key < 0L) {
                return;
            }
            // With the flag off, a negative key has already returned, and validity is just the
            // isRotation result.
            rotationValid = valid;
        }
        if (!rotationValid) {
            return;
        }
        // smallest rotation step the client can produce at this sensitivity
        float scaled = (float) data.getRotationProcessor(new Object[0]).getSensitivity(new Object[0]) * 0.6F + 0.2F;
        // Example: sensitivity 0.5 gives scaled 0.5 and gcd = 0.5^3*1.2 = 0.15 degrees.
        float gcd = scaled * scaled * scaled * 1.2F;
        float deltaYaw = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        float deltaPitch = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        // Java's % keeps the sign of the dividend, so this trims toward zero to a whole number of
        // steps. Example: deltaYaw 0.47 with gcd 0.15 leaves remainder 0.02, so alignedYaw is
        // 0.45.
        float alignedYaw = deltaYaw - deltaYaw % gcd;
        float alignedPitch = deltaPitch - deltaPitch % gcd;
        // The abs makes the error non-negative even when the delta, and so its remainder, is
        // negative.
        float yawError = Math.abs(deltaYaw - alignedYaw);
        float pitchError = Math.abs(deltaPitch - alignedPitch);
        // These are exact float equality tests against 0.01F. Yaw alone can trigger a fail, but
        // pitch counts only when the key is non-negative and the flag is active. The message lists
        // yawError, then pitchError.
        if (yawError == 0.01F || (key >= 0L && active && pitchError == 0.01F)) {
            fail(new Object[]{failKey, messageParts[0] + yawError + messageParts[1] + pitchError});
        }
    }
}
