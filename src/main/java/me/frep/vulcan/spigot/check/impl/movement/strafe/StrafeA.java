/*
 * Checks each movement packet for horizontal acceleration in the air that exceeds what the game
 * allows. The previous move's horizontal delta, scaled by air friction, is subtracted from the
 * current one to get the player's acceleration, which is then compared against an allowed sprint
 * or walk value. Suspicious packets raise a buffer and flag once it passes maxBuffer, while clean
 * or exempt packets lower it. lastSprinting carries sprint state between calls, so packets must be
 * handled in arrival order.
 */
package me.frep.vulcan.spigot.check.impl.movement.strafe;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Strafe", type = 'A' , complexType = "Air", description = "Moving incorrectly in the air.")
public class StrafeA extends AbstractCheck {

    /**
     * Sprint state seen on the previous fully processed packet. It scales this packet's
     * acceleration, because sprint speed from the last move still carries into this one.
     */
    private boolean lastSprinting;
    /**
     * Two interned message parts. In the fail message, strings[1] comes before the difference and
     * strings[0] comes before deltaXZ.
     */
    private static final String[] strings;

    static {
        // decodes the message parts
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\t';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, Math.min(index + segmentLength, encodedLength)).toCharArray();
            int position = 0;
            if (chars.length > 0) do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 86;
                        break;
                    case 4:
                        key = 110;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (3 ^ key));
                position++;
            } while (position < chars.length);
            // Each decoded segment fills the next slot of a two-element array, so a third segment
            // would overflow it.
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    public StrafeA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long)args[0];
        PacketEvent packetEvent = (PacketEvent)args[1];
        // Teleports and lag return early, before any state is read, so neither the buffer nor
        // lastSprinting changes on those packets.
        boolean result = this.isMovementPacket(new Object[]{key ^ 0x5CD8A241B478L, packetEvent});
        if (!result) {
            return;
        }
        result = data.getPositionProcessor(new Object[0]).isTeleporting(new Object[0]);
        if (result) {
            return;
        }
        result = this.isLagging(new Object[0]);
        if (result) {
            return;
        }
        boolean sprinting = data.getActionProcessor(new Object[0]).isSprinting(new Object[0]);
        int sprintChangeTicks = data.getActionProcessor(new Object[0]).getSprintChangeTicks(new Object[0]);
        int airTicks = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
        double lastDeltaX = data.getPositionProcessor(new Object[0]).getLastDeltaX(new Object[0]);
        double lastDeltaZ = data.getPositionProcessor(new Object[0]).getLastDeltaZ(new Object[0]);
        double deltaX = data.getPositionProcessor(new Object[0]).getDeltaX(new Object[0]);
        double deltaZ = data.getPositionProcessor(new Object[0]).getDeltaZ(new Object[0]);
        double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        // motion carried over from the last move after air friction
        double carriedX = lastDeltaX * 0.91f;
        double carriedZ = lastDeltaZ * 0.91f;
        // For example, a last deltaX of 0.3 and a current deltaX of 0.3 give a carried value of
        // about 0.273, which leaves an accelerationX of about 0.027.
        double accelerationX = deltaX - carriedX;
        double accelerationZ = deltaZ - carriedZ;
        // Continuing the example with zero Z motion and lastSprinting true, 0.027 / 1.3 is about
        // 0.0208.
        double acceleration = MathUtil.hypot(new Object[]{accelerationX, accelerationZ}) / (this.lastSprinting ? 1.3 : 1.0);
        // Sprinting, or a sprint change within the last 2 ticks, allows 0.026, otherwise 0.02.
        // With the example while sprinting, the difference is 0.0208 - 0.026, about -0.005, which
        // is not suspicious.
        double difference = acceleration - (sprinting || sprintChangeTicks < 2 ? 0.026 : 0.02);
        boolean veryRecentVelocity = data.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]) < 3;
        boolean recentCollision = data.getPositionProcessor(new Object[0]).getSinceCollisionTicks(new Object[0]) < 30;
        boolean exempt = this.isExempt(new Object[]{key ^ 0x367641B4665EL, new ExemptType[]{ExemptType.TELEPORT, ExemptType.PARTIALLY_STUCK, ExemptType.DEATH, ExemptType.JOINED, ExemptType.WORLD_CHANGE, ExemptType.FLIGHT, ExemptType.FULLY_STUCK, ExemptType.GLIDING, ExemptType.ELYTRA, ExemptType.CREATIVE, ExemptType.SPECTATOR, ExemptType.SOUL_SAND, ExemptType.VEHICLE, ExemptType.ENTITY_COLLISION, ExemptType.DEPTH_STRIDER, ExemptType.FROZEN, ExemptType.LIQUID, ExemptType.DOLPHINS_GRACE, ExemptType.RIPTIDE, ExemptType.SWIMMING, ExemptType.CLIMBABLE, ExemptType.ENDER_PEARL, ExemptType.FIREBALL, ExemptType.CHORUS_FRUIT, ExemptType.BLOCK_BREAK, ExemptType.CANCELLED_MOVE}});
        // Players in their first 100 ticks return here without updating lastSprinting, so it keeps
        // its older value.
        if (data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 100) {
            return;
        }
        boolean recentVelocity = data.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]) < 10;
        boolean recentAction = data.getActionProcessor(new Object[0]).getSinceActionTicks(new Object[0]) < 30;
        // Being near a block within 5 ticks widens the tolerance from 0.0075 to 0.0475.
        double limit = 0.0075 + (data.getPositionProcessor(new Object[0]).getSinceNearBlockTicks(new Object[0]) < 5 ? 0.04 : 0.0);
        // Only fast moves count: horizontal speed must be above 0.25, with more than 3 ticks
        // airborne.
        boolean invalid = difference > limit && deltaXZ > 0.25 && airTicks > 3;
        if (invalid && !exempt && !recentCollision && !veryRecentVelocity && !recentVelocity && !recentAction) {
            // A flag needs the buffer to pass maxBuffer, so one stray packet does not fail the
            // check. Any packet that is not invalid, or is excused by an exemption, lowers the
            // buffer instead.
            if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                this.fail(new Object[]{key ^ 0x4CCF9D8B02B1L, strings[1] + difference + strings[0] + deltaXZ});
            }
        } else {
            this.decreaseBuffer(new Object[0]);
        }
        // Updated last, so the sprint scaling above uses the prior packet's value.
        this.lastSprinting = sprinting;
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
