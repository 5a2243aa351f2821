/*
 * Flags a rotation packet whose yaw change exceeds 20 while its pitch change lies strictly between
 * 0.6 and 10, on the path where the static flag is set and the key is positive. handlePacket
 * derives process, exempt and debug keys from the passed key by XOR. It gates on the packet being
 * a rotation, a recent attack and the ignore state, then reads yaw and pitch from the rotation
 * processor. Teleport, death, world-change and air-tick exemptions are applied before it fails
 * with a debug message. The static flag switches the gating, and the static table supplies the
 * message text.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'Y', complexType = "Rotation", description = "Generic rotation analysis heuristic.")
public class AimY extends AbstractCheck {

    /**
     * Sets the static switch shared by every AimY instance and read through checkFlag.
     */
    public static void setFlag(boolean flag) { AimY.flagValue = flag; }

    public static boolean getFlag() { return flagValue; }

    /**
     * Returns the negation of the stored flag; the static initializer stores true, so this is
     * false unless setFlag(false) is called later.
     */
    public static boolean checkFlag() { return !getFlag(); }

    public AimY(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent packetEvent = (PacketEvent) args[1];
        final long processKey = key ^ 0x6A8922FA6DA5L;
        final long exemptKey = key ^ 0x367641B4665EL;
        final long debugKey = key ^ 0x4CCF9D8B02B1L;

        final boolean inverted = checkFlag();
        int state;
        try {
            state = this.isRotation(new Object[] { processKey, packetEvent }) ? 1 : 0;
            if (!inverted) {
                if (state == 0) {
                    return;
                }
                // From here on, state holds the tick count since the last attack instead of a
                // boolean.
                state = this.getTicksSinceAttack(new Object[0]);
            }
            if (key > 0L && inverted) {
                if (state != 0) {
                    return;
                }
            } else {
                // With a positive key the check continues only if the attack was fewer than 3
                // ticks ago, e.g. 2 continues and 3 returns; with a non-positive key and no
                // inversion the limit is 0, so any non-negative count returns.
                final int limit = key > 0L ? 3 : (inverted ? 1 : 0);
                if (state >= limit) {
                    return;
                }
                if (!inverted && this.isIgnored(new Object[0])) {
                    return;
                }
            }
        }
        catch (RuntimeException ex) {
            throw unwrap(ex);
        }
        final float yaw = this.data.getRotationProcessor(new Object[0]).getYaw(new Object[0]);
        // yawDelta is the absolute difference between the previous and current yaw; pitchDelta is
        // used as reported, without Math.abs.
        final float yawDelta = Math.abs(data.getRotationProcessor(new Object[0]).getPreviousYaw(new Object[0]) - yaw);
        final double pitchDelta = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        try {
            int exempt = this.isExempt(new Object[] { exemptKey, new ExemptType[] { ExemptType.TELEPORT, ExemptType.DEATH, ExemptType.WORLD_CHANGE } }) ? 1 : 0;
            if (!inverted && exempt == 0) {
                // When not inverted, fewer than 20 air ticks from the position processor also
                // counts as exempt.
                exempt = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]) < 20 ? 1 : 0;
            }
            int comparison = exempt;
            // With a positive key and no inversion, any exemption ends the check, and both deltas
            // must then exceed their limits strictly.
            if (key > 0L && !inverted) {
                if (comparison != 0) {
                    return;
                }
                comparison = pitchDelta > 0.6 ? 1 : pitchDelta == 0.6 ? 0 : -1;
                if (comparison <= 0) {
                    return;
                }
                // Comparisons are encoded as -1, 0 or 1, so a yawDelta of exactly 20.0 yields 0
                // and returns below.
                comparison = yawDelta > 20.0F ? 1 : yawDelta == 20.0F ? 0 : -1;
            }
            if (!inverted) {
                if (comparison <= 0) {
                    return;
                }
                // comparison becomes -1 only for pitchDelta below 10, the one case that fails;
                // e.g. yawDelta 25 with pitchDelta 3 fails, while pitchDelta 12 or exactly 10 does
                // not.
                comparison = pitchDelta < 10.0 ? -1 : pitchDelta == 10.0 ? 0 : 1;
            }
            if (comparison < 0) {
                // strings[1] precedes the yaw value and strings[0] sits between it and the pitch
                // value in the text passed to fail with debugKey.
                final String message = AimY.strings[1] + yawDelta + AimY.strings[0] + pitchDelta;
                this.fail(new Object[] { debugKey, message });
            }
        }
        catch (RuntimeException ex2) {
            throw unwrap(ex2);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        ((Long) args[0]).longValue();
        final Event event = (Event) args[1];
    }

    private static boolean flagValue;
    private static final String[] strings;

    static {
        // Decodes the string table used in the debug message.
        final String[] decoded = {"", ""};
        int count = 0;
        setFlag(true);
        final String src = "";
        final int srcLen = src.length();
        // src is read in segments: the first is 6 chars long, and after each one the char at the
        // next position gives the following segment's length, skipped by the increment at the loop
        // top.
        int segmentLength = 6;
        int position = -1;
        while (true) {
            position++;
            final char[] barr = src.substring(position, Math.min(position + segmentLength, srcLen)).toCharArray();
            int k = 0;
            while (k < barr.length) {
                // Each char is XORed with 78 XOR one of seven masks chosen by its index within the
                // segment mod 7.
                final int mask = switch (k % 7) {
                    case 0  -> 0x28;
                    case 1  -> 0x39;
                    case 2  -> 0x42;
                    case 3  -> 0x53;
                    case 4  -> 0x4C;
                    case 5  -> 0x59;
                    default -> 0x1B;
                };
                barr[k] = (char) (barr[k] ^ (78 ^ mask));
                k++;
            }

            // Segments are interned and stored in order; the table is published to strings once
            // position passes the end of src.
            decoded[count++] = new String(barr).intern();
            if ((position += segmentLength) < srcLen) {
                segmentLength = src.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    /**
     * Returns its argument unchanged, so each catch block rethrows the original exception.
     */
    private static RuntimeException unwrap(final RuntimeException ex) {
        return ex;
    }
}
