/*
 * Flags a player who moves too fast horizontally in water on a movement packet when no exemption
 * applies. handlePacket derives four values from the long in args[0] and passes them to the
 * movement filter, the exemption lookup, the base-speed lookup and the fail call. The limit starts
 * from PlayerUtil's base speed and widens after recent water entry, swimming or ice. Each breach
 * adds to the inherited buffer, and only a buffer above maxBuffer fails the check and requests a
 * setback, while packets out of water or under an exemption drain the buffer instead.
 */
package me.frep.vulcan.spigot.check.impl.movement.jesus;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Jesus", type = 'E', complexType = "Speed", description = "Moving too quickly on water.")
public class JesusE extends AbstractCheck {
    /**
     * Holds whatever array was last passed to setFlowState; the static initializer sets it to
     * null, and nothing else in this class reads it except getTags.
     */
    private static String[] flowState;
    /**
     * Two-entry text table whose entries are placed before the speed and before the limit in the
     * fail message.
     */
    private static final String[] STRINGS;

    static {
        final String[] decoded = {"", ""};
        int count = 0;
        final String encoded = "";
        final int encodedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        setFlowState(null);
        while (encodedLength > 0) {
            position++;
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is XORed with 11 and a key that repeats every seven characters
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (11 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public JesusE(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        // args must hold a Long at index 0 and a PacketEvent at index 1; other types throw
        // ClassCastException at these casts.
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        long baseSpeedKey = key ^ 0x5f213dfadde3L;
        long exemptKey = key ^ 0x367641b4665eL;
        long positionKey = key ^ 0x5cd8a241b478L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        // Packets that are not movement packets return before any player state is read or the
        // buffer is touched.
        if (!this.isMovementPacket(new Object[]{positionKey, event})) {
            return;
        }
        final double speed = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final boolean inWater = data.getPositionProcessor(new Object[0]).isInWater(new Object[0]);
        // High ping, flying and gliding return without calling decreaseBuffer, so the buffer keeps
        // its value across such packets instead of draining.
        if (data.getConnectionProcessor(new Object[0]).getPing(new Object[0]) > 250.0) {
            return;
        }
        if (data.getPositionProcessor(new Object[0]).isFlying(new Object[0])) {
            return;
        }
        if (data.getActionProcessor(new Object[0]).isGliding(new Object[0])) {
            return;
        }
        final ExemptType[] causes = {ExemptType.LILY_PAD, ExemptType.STAIRS, ExemptType.SLAB, ExemptType.CAMPFIRE, ExemptType.CARPET, ExemptType.END_ROD, ExemptType.FENCE, ExemptType.FLOWER_POT, ExemptType.NOT_MOVING, ExemptType.CANCELLED_PLACE, ExemptType.CHAIN, ExemptType.SNOW, ExemptType.SWIMMING_JESUS, ExemptType.BED, ExemptType.TRAPDOOR, ExemptType.BOAT, ExemptType.FULLY_SUBMERGED, ExemptType.BUBBLE_COLUMN, ExemptType.VELOCITY, ExemptType.DEPTH_STRIDER, ExemptType.DOLPHINS_GRACE, ExemptType.FENCE, ExemptType.FENCE_GATE, ExemptType.SWIMMING_ON_OLD_VERSION, ExemptType.SPECTATOR, ExemptType.BLOCK_PLACE, ExemptType.CLIMBABLE, ExemptType.NEAR_SOLID, ExemptType.SLOW_FALLING, ExemptType.CHUNK, ExemptType.WALL, ExemptType.SCAFFOLDING, ExemptType.SLIME, ExemptType.SKULL};
        // Any single true condition exempts the packet; the || chain stops evaluating at the first
        // true one.
        final boolean exempt = this.isExempt(new Object[]{exemptKey, causes})
                || data.getPositionProcessor(new Object[0]).isRiptiding(new Object[0])
                || data.getPositionProcessor(new Object[0]).isInsideVehicle(new Object[0])
                || data.getPositionProcessor(new Object[0]).isSwimming(new Object[0])
                || data.getPositionProcessor(new Object[0]).isOnSoulSand(new Object[0])
                || data.getPositionProcessor(new Object[0]).isInWeb(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearKelp(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSeagrass(new Object[0])
                || data.getPositionProcessor(new Object[0]).isOnIce(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearHoney(new Object[0])
                || data.getActionProcessor(new Object[0]).hasLevitation(new Object[0])
                || data.getPositionProcessor(new Object[0]).isCollidingVertically(new Object[0]);
        double max = PlayerUtil.getBaseSpeed(new Object[]{data, 0.166F, baseSpeedKey});
        // Either recent-water condition adds 0.15 exactly once, even when both hold.
        if (data.getPositionProcessor(new Object[0]).getWaterTicks(new Object[0]) < 10
                || data.getPositionProcessor(new Object[0]).getSinceSwimmingTicks(new Object[0]) < 20) {
            max += 0.15;
        }
        // Worked example: a base of 0.3, 5 water ticks and 10 ticks since ice on a modern server
        // give 0.3 + 0.15 + 0.2 = 0.65.
        if (ServerUtil.isModernVersion(new Object[0])
                && data.getPositionProcessor(new Object[0]).getSinceIceTicks(new Object[0]) < 20) {
            max += 0.2;
        }
        // The limit is computed before this test, but only in-water, non-exempt packets reach the
        // speed comparison; all others lower the buffer.
        if (!inWater || exempt) {
            this.decreaseBuffer(new Object[0]);
            return;
        }
        // Speed equal to the limit passes, and the negated comparison also returns when either
        // value is NaN.
        if (!(speed > max)) {
            return;
        }
        // A single breach only raises the buffer; the check fails only once the returned buffer
        // value exceeds maxBuffer.
        if (!(this.increaseBuffer(new Object[0]) > maxBuffer)) {
            return;
        }
        final String info = STRINGS[0] + speed + STRINGS[1] + max;
        this.fail(new Object[]{failKey, info});
        // The setback is requested only after fail has been called with the same packet's speed
        // and limit.
        this.data.getActionProcessor(new Object[0]).setSetback(new Object[]{true});
    }

    /**
     * Events need no handling here; all detection runs from packets.
     */
    @Override
    public void handleEvent(Object[] args) {
    }

    /**
     * Replaces the shared static array for every instance of this class.
     */
    public static void setFlowState(String[] state) {
        flowState = state;
    }

    public static String[] getTags() {
        return flowState;
    }
}
