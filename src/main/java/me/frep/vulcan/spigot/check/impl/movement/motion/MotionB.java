/*
 * Flags a vertical move where the player rises by exactly the distance they fell on the previous
 * move. Each packet must pass the movement-packet, bypass and lag gates. It then reads the current
 * and last vertical deltas, the tick age and the climbable or ceiling state from the player's
 * processors. A match raises the buffer, and only a buffer above maxBuffer fails. Any other move
 * that reaches the end decays the buffer, so isolated matches never fail.
 */
package me.frep.vulcan.spigot.check.impl.movement.motion;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Motion", type = 'B', complexType = "Inverse", description = "Repeated vertical motions.")
public class MotionB extends AbstractCheck {
    /**
     * Text put in front of deltaY in the fail detail; set once by the static initializer.
     */
    private static final String debugPrefix;

    public MotionB(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] array) {
        final long key = (Long) array[0];
        final PacketEvent event = (PacketEvent) array[1];
        // Three keys are made from the incoming key by XOR with fixed constants. They go to the
        // exemption, movement-packet and fail helpers in that order.
        final long exemptKey = key ^ 0x367641b4665eL;
        final long positionKey = key ^ 0x5cd8a241b478L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        MotionE.getChecks();
        // Packets stopped by these gates neither raise nor decay the buffer.
        if (!isMovementPacket(new Object[]{positionKey, event})) {
            return;
        }
        if (isBypassed(new Object[0])) {
            return;
        }
        if (isLagging(new Object[0])) {
            return;
        }
        final double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final double lastDeltaY = data.getPositionProcessor(new Object[0]).getLastDeltaY(new Object[0]);
        // A player under 50 ticks existed cannot be flagged, but the buffer still decays for them.
        final boolean recentlyStarted = data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 50;
        final boolean nearBlocks = data.getPositionProcessor(new Object[0]).isOnClimbable(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearCeiling(new Object[0]);
        final ExemptType[] exemptTypes = {ExemptType.WEB, ExemptType.LILY_PAD, ExemptType.JOINED, ExemptType.ELYTRA, ExemptType.SIGN,
                ExemptType.ANVIL, ExemptType.SHULKER, ExemptType.SHULKER_BOX, ExemptType.PLACED_WEB, ExemptType.TELEPORT,
                ExemptType.RIPTIDE, ExemptType.CREATIVE, ExemptType.SPECTATOR, ExemptType.BOAT, ExemptType.WORLD_CHANGE,
                ExemptType.GLIDING, ExemptType.ENDER_PEARL, ExemptType.LIQUID, ExemptType.CHORUS_FRUIT, ExemptType.TRAPDOOR,
                ExemptType.CHUNK, ExemptType.PISTON, ExemptType.ILLEGAL_BLOCK, ExemptType.VELOCITY,
                ExemptType.LENIENT_SCAFFOLDING, ExemptType.CHORUS_FRUIT, ExemptType.FARMLAND,
                ExemptType.COLLIDING_VERTICALLY, ExemptType.TRAPDOOR, ExemptType.STAIRS, ExemptType.SLAB,
                ExemptType.SLOW_FALLING, ExemptType.BED};
        final boolean exempt = isExempt(new Object[]{exemptKey, exemptTypes});
        // rising by exactly the amount the player fell on the previous move
        final boolean invalid = deltaY > 0.0 && deltaY == -lastDeltaY;
        // Equality is exact on doubles: lastDeltaY -0.0784 then deltaY 0.0784 matches, while
        // 0.07840001 does not. A zero deltaY is ruled out by the deltaY > 0.0 test.
        if (invalid && !exempt && !recentlyStarted && !nearBlocks) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                fail(new Object[]{failKey, debugPrefix + deltaY});
            }
            // Returning here skips the decay, so consecutive matches keep building the buffer.
            return;
        }
        // Reached by every move that does not match, is exempt, comes too early or is near blocks.
        decayBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(final Object[] array) {
        ((Long) array[0]).longValue();
        // Only the casts run: a missing or wrongly typed argument throws, and otherwise events are
        // ignored.
        final Event event = (Event) array[1];
    }

    static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        if (length > 0) do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 17;
                    break;
            }
            // Each char is XORed with 45 combined with a mask picked by index mod 7, so the masks
            // repeat every seven chars; an empty source skips the loop.
            chars[index] = (char) (chars[index] ^ (45 ^ mask));
            index++;
        } while (index < length);
        // The decoded text is interned and stored in the static final field.
        debugPrefix = new String(chars).intern();
    }
}
