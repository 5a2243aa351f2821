/*
 * Tests horizontal speed during gliding by computing 0.1 % (deltaXZ % 0.1), which is near zero
 * when the fractional step of the speed divides 0.1 almost evenly. On the key > 0 path, a
 * non-exempt speed above 0.1 whose value falls below 1e-08 raises the buffer, and the check fails
 * once the buffer passes maxBuffer. Any other packet lowers the buffer. The paths are chosen by
 * whether ElytraN.getChecks() is null and by the sign of key.
 */
package me.frep.vulcan.spigot.check.impl.movement.elytra;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Elytra", type = 'I', description = "Invalid motion.", complexType = "Motion")
public class ElytraI extends AbstractCheck {
    /**
     * Prefix of the fail text, which is followed by the measured deltaXZ.
     */
    private static final String message;

    public ElytraI(PlayerData playerData) {
        super(playerData);
    }

    /*
     * Checks horizontal motion whose remainder against steps of 0.1 is nearly zero.
     */

    @Override
    public void handleEvent(Object[] args) {
        // Bukkit events are ignored; only packets are checked.
        long key = (long) args[0];
        Event event = (Event) args[1];
        return;
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        long exemptKey = key ^ 0x367641b4665eL;
        long packetKey = key ^ 0x5cd8a241b478L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        AbstractCheck[] checks = ElytraN.getChecks();
        boolean result = isMovementPacket(new Object[]{packetKey, event});
        if (checks != null) {
            if (!result) {
                return;
            }
            // With checks present, result first requires a movement packet, then holds isIgnored
            // and, for a positive key, the server lag state. Any true value ends handling.
            result = isIgnored(new Object[0]);
        }
        Object[] processorArgs;
        if (checks == null) {
            if (!result) {
                return;
            }
            processorArgs = new Object[0];
        } else {
            if (key > 0L) {
                if (result) {
                    return;
                }
                result = ServerUtil.isLagging(new Object[0]);
            }
            if (result) {
                return;
            }
            if (key <= 0L) {
                processorArgs = checks;
            } else {
                if (!data.getActionProcessor(new Object[0]).isGliding(new Object[0])) {
                    return;
                }
                processorArgs = new Object[0];
            }
        }
        final double deltaXZ = data.getPositionProcessor(processorArgs).getDeltaXZ(new Object[0]);
        // Example: deltaXZ 0.3 gives 0.3 % 0.1 = 0.09999999999999998, and 0.1 % that is far below
        // 1e-08. If deltaXZ % 0.1 is exactly 0, the result is NaN, both comparisons below are
        // false, and flag becomes 1.
        final double remainder = 0.1 % (deltaXZ % 0.1);
        final ExemptType[] types = {ExemptType.FIREWORK, ExemptType.EXPLOSION,
                ExemptType.RIPTIDE, ExemptType.WEB, ExemptType.DRAGON_DAMAGE,
                ExemptType.FLIGHT, ExemptType.VELOCITY, ExemptType.LIQUID};
        final boolean exempt = isExempt(new Object[]{exemptKey, types});
        // -1 below the 1e-08 threshold, 0 exactly at it, 1 above it or NaN.
        int flag = remainder < 1e-08 ? -1 : remainder == 1e-08 ? 0 : 1;
        if (checks == null) {
            if (flag <= 0) {
                return;
            }
            fail(new Object[]{failKey, message + deltaXZ});
            if (key >= 0L) {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        if (key < 0L) {
            if (flag <= 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
            fail(checks);
            return;
        }
        // A positive key treats a value below the threshold as suspicious unless exempt. A key of
        // 0 reaches here only for an exact match.
        boolean suspicious = key > 0L ? flag < 0 && !exempt : flag == 0;
        // Speeds of 0.1 or less only lower the buffer.
        if (!suspicious || !(deltaXZ > 0.1)) {
            decreaseBuffer(new Object[0]);
            return;
        }
        if (increaseBuffer(new Object[0]) > maxBuffer) {
            fail(new Object[]{failKey, message + deltaXZ});
        }
    }

    private static RuntimeException rethrow(RuntimeException x) {
        return x;
    }

    static {
        // Each character is XORed with 53 combined with the repeating mask for its position.
        char[] chars = "".toCharArray();
        int position = 0;
        while (chars.length > position) {
            chars[position] = (char) (chars[position] ^ (53 ^ mask(position)));
            position++;
        }
        message = new String(chars).intern();
    }

    /**
     * Seven fixed values cycled by position modulo 7.
     */
    private static int mask(int position) {
        switch (position % 7) {case 0: return 69;case 1: return 120;case 2: return 91;case 3: return 24;case 4: return 11;case 5: return 85;default: return 13;}
    }
}
