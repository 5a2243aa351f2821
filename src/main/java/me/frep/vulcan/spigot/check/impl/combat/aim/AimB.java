/*
 * Flags a player whose yaw, read from the rotation processor, lands on an exact multiple of 0.25
 * or 0.1. handlePacket XORs the incoming key with fixed constants to get separate keys for the
 * rotation test and for fail, then asks AimY.checkFlag() which path to take. One path fails at
 * once on any positive yaw. The other tests the step pattern and, for a positive key, feeds the
 * inherited buffer until it passes maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Aim", type = 'B', complexType = "Modulo", description = "Invalid yaw change.")
public class AimB extends AbstractCheck {

    /**
     * Put in front of the yaw value in the detail string handed to fail.
     */
    private static final String debugPrefix;

    static {
        // The prefix is stored scrambled: each character is XORed with a fixed key and a mask picked by its position
        final char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] = (char) (chars[index] ^ (56 ^ mask(index % 7)));
            index++;
        }
        debugPrefix = new String(chars).intern();
    }

    public AimB(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];
        long rotationKey = key ^ 0x6a8922fa6da5L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        boolean exempt = AimY.checkFlag();
        final boolean handled = isRotation(new Object[]{rotationKey, event});
        // When the AimY flag is set, isRotation still runs but its result is ignored.
        if (!exempt && !handled) return;
        // On the normal path, checking stops once three violations are recorded.
        if (!exempt && getViolations(new Object[0]) >= 3) return;

        final float yaw = data.getRotationProcessor(new Object[0]).getYaw(new Object[0]);

        // On this path any positive yaw fails at once, skipping the buffer; a positive key then
        // lowers the buffer.
        if (exempt) {
            if (yaw > 0F) {
                fail(new Object[]{failKey, debugPrefix + yaw});
                if (key > 0L) decreaseBuffer(new Object[0]);
            }
            return;
        }

        // The key's sign picks the rule: with key > 0, a yaw of 0.5 gives 0.5 % 0.25 == 0, so it
        // is invalid. With key <= 0, a yaw of exactly zero also counts as invalid.
        final boolean invalid = key > 0L
                ? yaw > 0F && (yaw % 0.25 == 0 || yaw % 0.1 == 0)
                : yaw == 0F || yaw % 0.1 == 0;
        if (!invalid) {
            decreaseBuffer(new Object[0]);
            return;
        }
        // A non-positive key fails on every invalid yaw; a positive key fails only once the buffer
        // goes above maxBuffer.
        if (key <= 0L || increaseBuffer(new Object[0]) > maxBuffer) fail(new Object[]{failKey, debugPrefix + yaw});
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    /**
     * Callers pass index % 7, so position is 0 to 6, and 6 falls to the default.
     */
    private static int mask(final int position) {
        switch (position) {
            case 0:
                return 74;
            case 1:
                return 9;
            case 2:
                return 112;
            case 3:
                return 86;
            case 4:
                return 29;
            case 5:
                return 94;
            default:
                return 21;
        }
    }
}
