/*
 * Flags a player whose pitch changes share too small a common divisor right after an attack. When
 * AimY.getFlag() is true, a rotation packet within two ticks of an attack has its current and
 * previous pitch deltas scaled by MathUtil.EXPANDER and their gcd taken. A gcd below 131072, with
 * yaw and pitch deltas both inside the allowed band and no cinematic exemption or ignored
 * rotation, raises a buffer. Otherwise the buffer decays, and a failure is reported once the
 * buffer exceeds maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'I', complexType = "Constant", experimental = false, description = "Not constant rotations.")
public class AimI extends AbstractCheck {

    public AimI(PlayerData data) {
        super(data);
    }

    /**
     * Three text fragments, filled once by the static block and joined with the gcd and deltas
     * into the failure detail.
     */
    private static final String[] strings;

    static {
        // Each chunk of the source text is XOR-ed character by character against a seven-value
        // cycle and stored in order; the character after a chunk gives the next chunk's length.
        String[] decoded = {"", "", ""};
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\t';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, Math.min(offset + chunkLength, encodedLength)).toCharArray();
            int length = chars.length;
            int position = 0;
            // a chunk of one character is decoded before its length is checked
            boolean checkLength = length != 1;
            while (true) {
                if (checkLength) {
                    if (length <= position) {
                        decoded[index++] = new String(chars).intern();
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        strings = decoded;
                        break outer;
                    }
                }
                int key;
                switch (position % 7) {
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 86;
                        break;
                    case 4:
                        key = 95;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 17;
                        break;
                }
                // The mask applied is 73 XOR the cycle value for this position, so positions seven
                // apart share a mask.
                chars[position] = (char) (chars[position] ^ (73 ^ key));
                position++;
                checkLength = true;
            }
        }
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Each helper call gets its own key, made by XOR-ing the incoming key with a fixed
        // constant.
        long gcdKey = key ^ 0x51121e4b6ba1L;
        long handleKey = key ^ 0x6a8922fa6da5L;
        long exemptKey = key ^ 0x367641b4665eL;
        long rotationKey = key ^ 0x10244b8fd711L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        boolean toggled = AimY.getFlag();
        // Starts at 1 for a rotation packet and 0 otherwise; when toggled, other packets stop here
        // and count becomes ticks since the last attack, so only rotations within two ticks of a
        // hit go on.
        int count = isRotation(new Object[]{handleKey, event}) ? 1 : 0;
        if (toggled) {
            if (count == 0) {
                return;
            }
            count = getTicksSinceAttack(new Object[0]);
        }
        if (count >= 3) {
            return;
        }
        float deltaPitch = this.data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        float lastDeltaPitch = this.data.getRotationProcessor(new Object[0]).getLastDeltaPitch(new Object[0]);
        float deltaYaw = this.data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        // Scaling to longs lets an integer gcd be taken of two float deltas.
        long expandedPitch = (long) (MathUtil.EXPANDER * deltaPitch);
        long expandedLastPitch = (long) (MathUtil.EXPANDER * lastDeltaPitch);
        boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.CINEMATIC}});
        long gcd = MathUtil.getGcd(new Object[]{expandedPitch, expandedLastPitch, gcdKey});
        boolean ignored = this.data.getRotationProcessor(new Object[0]).isIgnored(new Object[]{rotationKey});

        // both rotation deltas must lie between 0.25 and 20
        boolean inRange = deltaYaw > 0.25F && deltaPitch > 0.25F && deltaPitch < 20.0F && deltaYaw < 20.0F;
        // With the flag on, suspicion needs a non-negative key, no cinematic exemption and a gcd
        // under 131072.
        boolean suspected = toggled ? key >= 0L && !exempt && gcd < 131072L : exempt;

        if (toggled) {
            boolean flagged = key > 0L ? suspected && inRange && !ignored : !suspected;
            if (!flagged) {
                decayBuffer(new Object[0]);
                return;
            }
            // A positive key fails only after the buffer climbs past maxBuffer, so one low gcd
            // alone does not report.
            if (key > 0L && !(increaseBuffer(new Object[0]) > maxBuffer)) {
                return;
            }
        } else if (!suspected) {
            return;
        }
        // Integer division shows the gcd in thousands, so 130999 appears as 130.
        String debugDetails = strings[0] + gcd / 1000L + strings[2] + deltaPitch + strings[1] + deltaYaw;
        this.fail(new Object[]{failKey, debugDetails});
        if (key > 0L && !toggled) {
            decayBuffer(new Object[0]);
        }
    }

    /**
     * Bukkit events play no part in this check; the arguments are read and nothing more is done.
     */
    @Override
    public void handleEvent(Object[] args) {
        long key = (Long) args[0];
        Event event = (Event) args[1];
    }
}
