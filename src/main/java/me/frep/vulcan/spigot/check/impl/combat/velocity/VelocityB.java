/*
 * Flags a player whose horizontal movement after a velocity is much smaller than that velocity's
 * horizontal size. With a zero flag from VelocityD and a positive key, handlePacket requires a
 * flying packet, no teleport, no horizontal collision, no nearby entity and a velocity under
 * verification. After those checks it also needs a horizontal velocity of at least 0.01, no
 * pending velocities and no listed exemption. The ratio of deltaXZ to the hypotenuse of the X and
 * Z velocities is compared with 0.21: a smaller ratio raises the buffer, otherwise it is lowered.
 * Once the buffer exceeds maxBuffer, fail receives a text joining the labels with the measured
 * values.
 */
package me.frep.vulcan.spigot.check.impl.combat.velocity;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

/**
 * This class checks for horizontal velocity modifications.
 */
@CheckInfo(name = "Velocity", type = 'B', complexType = "Horizontal", description = "Horizontal velocity modifications.")
public class VelocityB extends AbstractCheck {

    /**
     * Three text pieces, filled once by the static block and joined with the measured values in
     * the fail message.
     */
    private static final String[] labels;

    static {
        // Each chunk of the packed string is XORed with a mask cycling through seven values and
        // stored interned in the next slot; every chunk after the first takes its length from the
        // character just before it.
        String[] decoded = {"", "", ""};
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\f';
        int offset = -1;
        while (true) {
            if (encodedLength == 0) { labels = decoded; break; }
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (90 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                // The next chunk's length is stored before it.
                chunkLength = encoded.charAt(offset);
                continue;
            }
            labels = decoded;
            break;
        }
    }


    /**
     * Creates a new check instance.
     *
     * @param data The {@link PlayerData} this check runs for.
     */
    public VelocityB(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        // The packet.
        PacketEvent event = (PacketEvent) args[1];
        long flyingKey = key ^ 0x7FB85BBB59B8L;
        long exemptKey = key ^ 0x367641B4665EL;
        long failKey = key ^ 0x4CCF9D8B02B1L;
        // A non-zero flag skips the zero-flag gates and leads either to an early return or to the
        // fail branch at the end.
        int flag = VelocityD.getFlag();
        // state carries each gate's condition into the next step, which returns on it before
        // loading a new one.
        boolean state = isFlying(new Object[]{flyingKey, event});
        if (flag == 0) {
            if (!state) return;
            state = data.getPositionProcessor(new Object[0]).isTeleporting(new Object[0]);
        }
        if (flag == 0) {
            if (state) return;
            state = data.getPositionProcessor(new Object[0]).isCollidingHorizontally(new Object[0]);
        }
        // Read ahead of the gate so that step can move it into state.
        boolean nearEntity = data.getPositionProcessor(new Object[0]).isNearEntity(new Object[0]);
        if (key >= 0L && flag == 0) {
            if (state) return;
            state = nearEntity;
        }
        if (key >= 0L || flag != 0) {
            if (key > 0L && flag == 0) {
                if (state) return;
                state = data.getVelocityProcessor(new Object[0]).isVerifyingVelocity(new Object[0]);
            }
            if (!state) return;
        }

        // All movement and velocity values are read fresh from the processors on each packet.
        final double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final double velocityX = data.getVelocityProcessor(new Object[0]).getVelocityX(new Object[0]);
        final double velocityZ = data.getVelocityProcessor(new Object[0]).getVelocityZ(new Object[0]);
        // The horizontal velocity the player received.
        final double velocityXZ = MathUtil.hypot(new Object[]{velocityX, velocityZ});

        // The share of the horizontal velocity the player actually moved.
        double ratio;
        // On the zero-flag path, a horizontal velocity below 0.01 ends the check, so the quotient
        // below never divides by a near-zero value.
        int result = velocityXZ < 0.01 ? -1 : velocityXZ == 0.01 ? 0 : 1;
        if (flag == 0 && key < 0L) {
            if (result < 0) return;
            // With a negative key the ratio is taken from deltaY, not from the horizontal
            // quotient.
            ratio = deltaY;
        } else {
            if (flag == 0) {
                if (result < 0) return;
                result = deltaY > 0.41999998688697815 ? 1 : deltaY == 0.41999998688697815 ? 0 : -1;
            }
            if (result == 0) return;
            // Example: velocities X 0.3 and Z 0.4 give velocityXZ 0.5; a deltaXZ of 0.05 then
            // gives a ratio of about 0.1, below 0.21.
            ratio = deltaXZ / velocityXZ;
        }

        // Any pending velocity ends the check on the zero-flag path; after that, exempt holds
        // whether a listed exemption applies.
        boolean exempt = data.getVelocityProcessor(new Object[0]).getPendingVelocities(new Object[0]).isEmpty();
        if (flag == 0) {
            if (!exempt) return;
            exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.COLLIDING_VERTICALLY, ExemptType.LIQUID, ExemptType.FROZEN, ExemptType.CHUNK, ExemptType.FALL_DAMAGE, ExemptType.ENDER_PEARL, ExemptType.WEB, ExemptType.VOID, ExemptType.SLOW_FALLING, ExemptType.PLACED_WEB, ExemptType.ENDER_PEARL, ExemptType.TRAPDOOR, ExemptType.SOUL_SAND, ExemptType.SLIME, ExemptType.COMBO_MODE, ExemptType.FLIGHT, ExemptType.NETHERITE_ARMOR, ExemptType.VEHICLE, ExemptType.WALL, ExemptType.MYTHIC_MOB, ExemptType.ELYTRA, ExemptType.SWEET_BERRIES, ExemptType.FENCE}});
        }

        // On the zero-flag, positive-key path, a ratio of 0.21 or more lowers the buffer and
        // returns, and an exempt move does the same.
        result = ratio < 0.21 ? -1 : ratio == 0.21 ? 0 : 1;
        if (key > 0L && flag == 0) {
            if (result >= 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
            result = exempt ? 1 : 0;
        }
        if (flag == 0) {
            if (result != 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
            // With a non-negative key, fail is reached only after increaseBuffer returns more than
            // maxBuffer.
            if (key >= 0L && !(increaseBuffer(new Object[0]) > maxBuffer)) {
                return;
            }
        } else if (result <= 0) {
            return;
        }

        // Fail the check and flag the player.
        String info = labels[2] + ratio * 100.0 + labels[1] + deltaXZ + labels[0] + velocityXZ;
        fail(new Object[]{failKey, info});
        if (key > 0L && flag != 0) {
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }

}
