/*
 * Flags yaw values that repeat a fixed figure or match the pitch, after each rotation packet.
 * handlePacket XORs the incoming key with fixed constants to get separate keys for the attack
 * test, the rotation test and fail, then reads AimY.getFlag(). Without the flag, any yaw above
 * 1.25 fails at once. With the flag, an attack within 3 is required, and matches then go through
 * the inherited buffer. Keeps no state of its own beyond the shared buffer and the decoded prefix.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Aim", type = 'C', complexType = "Repeated", description = "Repeated yaw values.")
public class AimC extends AbstractCheck {

    private static final String debugPrefix;

    static {
        // The prefix is stored scrambled: each character is XORed with a fixed key and a mask picked by its position
        final char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] = (char) (chars[index] ^ (109 ^ mask(index % 7)));
            index++;
        }
        debugPrefix = new String(chars).intern();
    }

    public AimC(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];
        long attackKey = key ^ 0x25a1172fbc14L;
        long rotationKey = key ^ 0x6a8922fa6da5L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        boolean exempt = AimY.getFlag();
        if (!isRotation(new Object[]{rotationKey, event})) return;
        // The attack-window test applies only when the flag is set.
        if (exempt && !hasAttackedWithin(new Object[]{3, attackKey})) return;

        final float yaw = data.getRotationProcessor(new Object[0]).getYaw(new Object[0]), pitch = data.getRotationProcessor(new Object[0]).getPitch(new Object[0]);

        // This reverses AimB: here the immediate-fail path runs when the flag is false.
        if (!exempt) {
            if (yaw > 1.25F) {
                fail(new Object[]{failKey, debugPrefix + yaw});
                if (key > 0L) decreaseBuffer(new Object[0]);
            }
            return;
        }

        // With key < 0, only a yaw of exactly 1.25 is invalid. Otherwise, yaw 2.0 and pitch 2.0
        // are both above 1.25 and equal, so they are invalid.
        final boolean invalid = key < 0L
                ? yaw == 1.25F
                : yaw > 1.25F && pitch > 1.25F && yaw == pitch;
        if (!invalid) {
            decreaseBuffer(new Object[0]);
            return;
        }
        // A key of exactly 0 takes the yaw == pitch rule above, yet fails here without touching
        // the buffer.
        if (key <= 0L || increaseBuffer(new Object[0]) > maxBuffer) fail(new Object[]{failKey, debugPrefix + yaw});
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    /**
     * Same scheme as in AimB but with its own values: index % 7 keeps position in 0 to 6.
     */
    private static int mask(final int position) {
        switch (position) {
            case 0:
                return 73;
            case 1:
                return 5;
            case 2:
                return 17;
            case 3:
                return 125;
            case 4:
                return 125;
            case 5:
                return 101;
            default:
                return 12;
        }
    }
}
