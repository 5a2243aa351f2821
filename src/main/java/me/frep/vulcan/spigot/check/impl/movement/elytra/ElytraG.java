/*
 * Measures horizontal acceleration on movement packets, as the current horizontal delta minus the
 * previous one, and on the usual path counts a gliding player as suspicious when it exceeds 0.031
 * while vertical motion stays above -0.5 and horizontal speed above 0.65. A suspicious packet that
 * is not exempt raises the buffer, and the check fails once the buffer passes maxBuffer. Any other
 * packet lowers it. Which path runs depends on whether ElytraN.getChecks() returns null and on the
 * sign of key.
 */
package me.frep.vulcan.spigot.check.impl.movement.elytra;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Elytra", type = 'G', description = "Invalid acceleration.", complexType = "Acceleration")
public class ElytraG extends AbstractCheck {
    /**
     * Three message fragments built in the static block; fail text joins strings[2], acceleration,
     * strings[0], deltaXZ, strings[1] and deltaY in that order.
     */
    private static final String[] strings;

    public ElytraG(PlayerData playerData) {
        super(playerData);
    }

    /*
     * Compares the change in horizontal speed, the horizontal speed and the vertical motion
     * against fixed limits.
     */

    @Override
    public void handleEvent(Object[] args) {
        // Bukkit events are read and dropped, so the check acts only through handlePacket.
        long key = (long) args[0];
        Event event = (Event) args[1];
        return;
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Each derived key is passed as the first argument of one call: exemptKey to isExempt,
        // packetKey to isMovementPacket and failKey to fail.
        long exemptKey = key ^ 0x367641b4665eL;
        long packetKey = key ^ 0x5cd8a241b478L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        AbstractCheck[] checks = ElytraN.getChecks();
        boolean result = isMovementPacket(new Object[]{packetKey, event});
        if (checks != null) {
            if (!result) {
                return;
            }
            // When checks is non-null a movement packet is required, and result is then reused for
            // the lag state, so a lagging server ends handling at the return below.
            result = ServerUtil.isLagging(new Object[0]);
        }
        Object[] processorArgs;
        if (checks == null) {
            if (!result) {
                return;
            }
            processorArgs = new Object[0];
        } else {
            if (result) {
                return;
            }
            if (key < 0L) {
                processorArgs = checks;
            } else {
                // On the key >= 0 path only gliding players are measured.
                if (!data.getActionProcessor(new Object[0]).isGliding(new Object[0])) {
                    return;
                }
                processorArgs = new Object[0];
            }
        }
        double deltaY = data.getPositionProcessor(processorArgs).getDeltaY(new Object[0]);
        double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        // Example: last deltaXZ 0.70 and current 0.74 give an acceleration of 0.04, which is above
        // the 0.031 limit.
        double acceleration = deltaXZ - data.getPositionProcessor(new Object[0]).getLastDeltaXZ(new Object[0]);
        // Three-way comparison: 1 above the limit, 0 exactly at it, -1 below it.
        int flag = acceleration > 0.031 ? 1 : acceleration == 0.031 ? 0 : -1;
        if (checks != null) {
            if (key < 0L) {
                flag = flag > 0 ? 1 : 0;
            } else {
                // Example: acceleration 0.04, deltaY -0.2 and deltaXZ 0.74 give 1, while the same
                // acceleration with deltaY -0.8 gives 0.
                flag = acceleration > 0.031 && deltaY > -0.5 && deltaXZ > 0.65 ? 1 : 0;
            }
        }
        ExemptType[] types = {
                ExemptType.FIREWORK, ExemptType.EXPLOSION,
                ExemptType.RIPTIDE, ExemptType.CHUNK,
                ExemptType.DRAGON_DAMAGE, ExemptType.FLIGHT, ExemptType.VELOCITY,
                ExemptType.SLIME, ExemptType.DOLPHINS_GRACE};
        // exempt is computed on every path that gets this far, but only the buffered branch below
        // reads it.
        boolean exempt = isExempt(new Object[]{exemptKey, types});
        if (checks == null) {
            if (flag <= 0) {
                return;
            }
            fail(new Object[]{failKey, strings[2] + acceleration + strings[0] + deltaXZ + strings[1] + deltaY});
            if (key >= 0L) {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        if (key < 0L) {
            if (flag != 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
            fail(checks);
            return;
        }
        if (flag == 0 || exempt) {
            decreaseBuffer(new Object[0]);
            return;
        }
        // A single flagged packet is not enough; the buffer must climb past maxBuffer, and each
        // clean or exempt packet lowers it again.
        if (increaseBuffer(new Object[0]) > maxBuffer) {
            fail(new Object[]{failKey, strings[2] + acceleration + strings[0] + deltaXZ + strings[1] + deltaY});
        }
    }

    private static RuntimeException rethrow(RuntimeException x) {
        return x;
    }

    static {
        String[] decoded = {"", "", ""};
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first chunk is 9 characters long, and each later chunk's length is read from the
        // character that follows the previous chunk.
        char chunkLength = 9;
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                // Each character is XORed with 8 combined with a position-dependent mask, and the
                // decoded chunks fill decoded in order.
                chars[position] = (char) (chars[position] ^ (8 ^ mask(position)));
                position++;
            } while (chars.length > position);
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }

    /**
     * Returns one of seven fixed values chosen by position modulo 7, so the mask repeats every
     * seven characters.
     */
    private static int mask(int position) {
        switch (position % 7) {case 0: return 108;case 1: return 100;case 2: return 2;case 3: return 15;case 4: return 25;case 5: return 69;default: return 48;}
    }
}
