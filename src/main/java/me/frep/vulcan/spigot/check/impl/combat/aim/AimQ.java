/*
 * Checks whether a rotation's pitch and yaw deltas land exactly on multiples of a step computed
 * from the player's sensitivity. The AimY.getFlag() result and the sign of the key choose the
 * gating, the matching rule and the outcome. The outcome is an immediate fail, a buffer decrease,
 * or a buffer increase that fails once it passes maxBuffer. Creative and spectator exemption
 * applies only on the flagged positive-key path. handleEvent ignores its event.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'Q', complexType = "GCD Modulo", description = "GCD bypass flaw detected.")
public class AimQ extends AbstractCheck {

    public AimQ(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0]; PacketEvent event = (PacketEvent) args[1];

        long packetKey = key ^ 0x6a8922fa6da5L, sensitivityKey = key ^ 0x35520da15216L, gameModeKey = key ^ 0x367641b4665eL, failKey = key ^ 0x4ccf9d8b02b1L;
        // The path taken depends on the control flag and on the sign of the key.
        final boolean enabled = AimY.getFlag();
        // value starts as 1 or 0 for the rotation test; with the flag set it is replaced by the
        // ticks since the last attack, so one int serves as both flag and count.
        int value = isRotation(new Object[] { packetKey, event }) ? 1 : 0;
        if (enabled) {
            if (value == 0) {
                return;
            }
            value = getTicksSinceAttack(new Object[0]);
        }
        // Flagged with a non-negative key, the ticks must be below 3; flagged with a negative key,
        // they must be 0. Unflagged with a negative key, value is 0 or 1 against a limit of 0, so
        // the method always returns. Survivors then need isRotationValid to pass.
        if (enabled || key < 0L) {
            int limit = key >= 0L ? 3 : (enabled ? 1 : 0);
            if (value >= limit) {
                return;
            }
            value = data.getRotationProcessor(new Object[0]).isRotationValid(new Object[] { sensitivityKey }) ? 1 : 0;
        }
        if (value == 0) {
            return;
        }
        final double sensitivity = data.getRotationProcessor(new Object[0]).getSensitivity(new Object[0]);
        // The sensitivity floor of 0.01 applies only when flagged.
        if (enabled && sensitivity < 0.01) {
            return;
        }
        float multiplier = (float) sensitivity;
        // Example: sensitivity 0.5 gives multiplier 0.6·0.5+0.2 = 0.5, so gcd = 0.5³·1.2 = 0.15.
        multiplier = multiplier * 0.6f + 0.2f;
        final float gcd = multiplier * multiplier * multiplier * 1.2f;
        final float deltaPitch = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]), deltaYaw = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        // Java's % keeps the dividend's sign, so x - x % gcd truncates toward zero to a multiple
        // of gcd and the remainder is |x % gcd|; deltaPitch 0.4 with gcd 0.15 leaves about 0.1.
        final float roundedPitch = deltaPitch - deltaPitch % gcd, roundedYaw = deltaYaw - deltaYaw % gcd;
        final float pitchRemainder = Math.abs(deltaPitch - roundedPitch), yawRemainder = Math.abs(deltaYaw - roundedYaw);
        final float lastDeltas = data.getRotationProcessor(new Object[0]).getLastDeltaYaw(new Object[0]) + data.getRotationProcessor(new Object[0]).getLastDeltaPitch(new Object[0]);
        final double lastDeltaXZ = data.getPositionProcessor(new Object[0]).getLastDeltaXZ(new Object[0]);
        boolean matched;
        // Unflagged, any pitch remainder matches. Flagged with a positive key, either remainder
        // being zero matches while lastDeltas exceeds 0.75. Flagged with a non-positive key, a
        // zero pitch remainder needs lastDeltas above 0.75, and otherwise a nonzero yaw remainder
        // matches.
        if (!enabled) {
            matched = pitchRemainder > 0.0f;
        } else if (key > 0L) {
            matched = (pitchRemainder == 0.0f || yawRemainder == 0.0f) && lastDeltas > 0.75f;
        } else {
            matched = pitchRemainder == 0.0f ? lastDeltas > 0.75f : yawRemainder > 0.0f;
        }
        // The exemption is computed for every packet reaching here but only consulted on the
        // flagged positive-key path.
        final ExemptType[] exemptModes = { ExemptType.CREATIVE, ExemptType.SPECTATOR };
        final boolean exempt = isExempt(new Object[] { gameModeKey, exemptModes });
        // INFO_PARTS[1] precedes the pitch remainder, [0] the yaw remainder and [2] lastDeltas.
        final String info = AimQ.INFO_PARTS[1] + pitchRemainder + AimQ.INFO_PARTS[0] + yawRemainder + AimQ.INFO_PARTS[2] + lastDeltas;
        // Unflagged, a match fails at once and then lowers the buffer for a non-negative key.
        if (!enabled) {
            if (!matched) {
                return;
            }
            fail(new Object[] { failKey, info });
            if (key >= 0L) {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        // Flagged with a non-positive key, the sense is inverted: a match lowers the buffer and a
        // miss fails.
        if (key <= 0L) {
            if (matched) {
                decreaseBuffer(new Object[0]);
            } else {
                fail(new Object[] { failKey, info });
            }
            return;
        }
        // Flagged with a positive key, a fail also needs lastDeltaXZ above 1.0, no exemption and a
        // buffer above maxBuffer.
        if (!matched || !(lastDeltaXZ > 1.0) || exempt) {
            decreaseBuffer(new Object[0]);
            return;
        }
        if (increaseBuffer(new Object[0]) > maxBuffer) {
            fail(new Object[] { failKey, info });
        }
    }

    @Override
    public void handleEvent(final Object[] args) {
        final long key = (Long) args[0]; final Event event = (Event) args[1];
    }
    
    /**
     * Three fragments interleaved with the remainders and lastDeltas in the fail message.
     */
    private static final String[] INFO_PARTS;
    
    // Decodes the parts of the fail message.
    static {
        String[] parts = {"", "", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Same chunking as the fail-message decoder elsewhere, but the first chunk is 17
        // characters and each character is XORed with 30 XOR the cycling mask.
        char chunkLength = '\u0011';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, Math.min(position + chunkLength, encodedLength)).toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (30 ^ mask));
                index++;
            }
            parts[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        INFO_PARTS = parts;
    }
}
