/*
 * Flags vertical movement whose absolute Y change exceeds an expected fall speed, using a
 * violation buffer so isolated spikes decay. handlePacket derives exempt, movement and fail keys
 * from the caller's key. When the shared mode from InvalidJ.getState is nonzero, it filters out
 * non-movement, ignored and bypassed packets, high ping and a long list of exemptions before
 * comparing deltaY with the limit. Moves inside the limit, or exempt ones, lower the buffer.
 * Others raise it, and a buffer above maxBuffer leads to fail with deltaY in the info. The sign of
 * the key also selects which branches run.
 */
package me.frep.vulcan.spigot.check.impl.player.invalid;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Invalid", type = 'C', complexType = "Y", description = "Too large Y-Axis movement.")
public class InvalidC extends AbstractCheck {

    private static final String messagePrefix;

    public InvalidC(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent)args[1];
        final long exemptKey = key ^ 0x367641b4665eL;
        final long handleKey = key ^ 0x5cd8a241b478L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        // mode and the sign of the key steer which of the checks below run
        final int mode = InvalidJ.getState();
        // Holds the movement-packet result first. With a nonzero mode it is reused for the ignored
        // and bypassed tests, so any of those three cases returns.
        boolean skip = isMovementPacket(new Object[]{handleKey, event});
        if (mode != 0) {
            if (!skip) {
                return;
            }
            skip = isIgnored(new Object[0]);
            if (skip) {
                return;
            }
            skip = isBypassed(new Object[0]);
        }
        if (skip) {
            return;
        }
        final double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final int ping = data.getConnectionProcessor(new Object[0]).getPing(new Object[0]);
        boolean lowTicks = false;
        if (mode != 0) {
            // In the nonzero mode, players with ping above 100 ms are not checked at all.
            if (ping > 100) {
                return;
            }
            // For a positive key, fewer than 80 existed ticks counts as too new; otherwise the
            // mode value itself is the tick limit.
            lowTicks = data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < (key > 0L ? 80 : mode);
        }
        // Fewer than 40 ticks since a resync, or under 10 seconds since join, later sends a
        // positive-key packet down the buffer-decrease path.
        final boolean resync = data.getConnectionProcessor(new Object[0]).getResyncTicks(new Object[0]) < 40;
        final long time = System.currentTimeMillis() - data.getJoinTime();
        final boolean recentlyJoined = time < 10000L;
        final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.TELEPORT, ExemptType.RIPTIDE, ExemptType.GLIDING, ExemptType.FISHING_ROD, ExemptType.VELOCITY, ExemptType.JOINED, ExemptType.FLIGHT, ExemptType.CREATIVE, ExemptType.VEHICLE, ExemptType.WORLD_CHANGE, ExemptType.DOLPHINS_GRACE, ExemptType.SOUL_SPEED, ExemptType.DEATH, ExemptType.RIPTIDE, ExemptType.SLEEPING, ExemptType.ENDER_PEARL, ExemptType.HIGH_JUMP_BOOST, ExemptType.HIGH_LEVITATION}});
        // Base limit for the absolute deltaY per move, widened below for webs or recent falls.
        double expectedFallSpeed = 3.9210000038146973;
        final boolean inWeb = data.getPositionProcessor(new Object[0]).isInWeb(new Object[0]);
        final int airtick = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
        int filter = inWeb ? 1 : 0;
        if (key >= 0L && mode != 0) {
            if (key > 0L && inWeb) {
                // In a web the limit grows by 0.1 plus the jump motion.
                expectedFallSpeed = expectedFallSpeed + (0.1 + data.getActionProcessor(new Object[0]).getJumpMotion(new Object[0]));
            }
            else if ((key > 0L ? airtick : filter) < 40) {
                // Otherwise the fall motion, decayed by 0.98 per air tick, is added. For example,
                // 10 air ticks scale it by about 0.817.
                expectedFallSpeed += data.getPositionProcessor(new Object[0]).getFallMotion(new Object[0]) * Math.pow(0.9800000190734863, airtick);
            }
            // filter becomes 1 only when the vertical move is larger than the limit.
            filter = (Math.abs(deltaY) > expectedFallSpeed ? 1 : 0);
        }
        int result = filter;
        if (key >= 0L && mode != 0) {
            // A move within the limit lowers the buffer and ends the packet.
            if (result == 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
            // From here result means exempt, so an exempt player also lowers the buffer instead of
            // raising it.
            result = exempt ? 1 : 0;
        }
        if (key > 0L && mode != 0) {
            if (result != 0 || lowTicks || resync) {
                decreaseBuffer(new Object[0]);
                return;
            }
            result = recentlyJoined ? 1 : 0;
        }
        if (mode != 0) {
            if (result != 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
            final double buffer = increaseBuffer(new Object[0]);
            // Three-way comparison of the raised buffer with maxBuffer: above gives 1, equal gives
            // 0 and below gives -1. With a positive key, only 1 goes straight to fail.
            result = buffer > maxBuffer ? 1 : buffer == maxBuffer ? 0 : -1;
        }
        if (key <= 0L || result <= 0) {
            if (key > 0L) {
                // With a positive key and a buffer not above maxBuffer, the result is replaced by
                // a comparison of deltaY with 4.0.
                result = deltaY > 4.0 ? 1 : deltaY == 4.0 ? 0 : -1;
            }
            if (mode != 0) {
                if (result <= 0) {
                    return;
                }
                // Reaching fail on this path also requires a SERVER_POSITION exemption when the
                // key is non-negative.
                if (key >= 0L && !isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SERVER_POSITION}})) {
                    return;
                }
            }
            else if (result == 0) {
                return;
            }
        }
        // The info carries the raw deltaY after the decoded prefix.
        final String info = messagePrefix + deltaY;
        fail(new Object[]{failKey, info});
        if (key < 0L || mode != 0) {
            return;
        }
        // A fail also lowers the buffer only when mode is 0 and the key is non-negative.
        decreaseBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    static {
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        int i = 0;
        // decode the message prefix in place
        while (i < length) {
            final int c;
            switch (i % 7) {
                case 0: {
                    c = 52;
                    break;
                }
                case 1: {
                    c = 35;
                    break;
                }
                case 2: {
                    c = 122;
                    break;
                }
                case 3: {
                    c = 101;
                    break;
                }
                case 4: {
                    c = 48;
                    break;
                }
                case 5: {
                    c = 9;
                    break;
                }
                default: {
                    c = 63;
                    break;
                }
            }
            charArray[i] = (char)(charArray[i] ^ (71 ^ c));
            i++;
        }
        // The interned result is placed before deltaY in the fail info.
        messagePrefix = new String(charArray).intern();
    }
}
