/*
 * Looks for a player who falls faster than half a block per tick while the position processor
 * reports fewer than five air ticks. handlePacket reads the marker shared with GroundSpoofB. On
 * movement packets it gathers vertical motion, air ticks, ticks existed and a broad exemption set
 * from the player's processors. The sign of the caller's key decides which conditions are checked.
 * Packets that pass lower the buffer, while a suspicious one raises it and flags once it exceeds
 * maxBuffer; handleEvent does nothing.
 */
package me.frep.vulcan.spigot.check.impl.player.groundspoof;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(
        name = "Ground Spoof",
        type = 'C',
        complexType = "Spoof",
        description = "Spoofed OnGround value."
)
public class GroundSpoofC extends AbstractCheck {

    public GroundSpoofC(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object... args) {
        // args must hold a long key first and the PacketEvent second. The XOR-derived values of
        // the key are passed on to the exemption, packet-type and fail calls.
        long key = (long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        long exemptKey = key ^ 0x367641b4665eL;
        long packetKey = key ^ 0x5cd8a241b478L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        String marker = getMarker();

        boolean flying = isMovementPacket(new Object[]{packetKey, event});
        // On the marker-free path this holds 1 for a movement packet and 0 otherwise. With the
        // marker it is replaced by the processor's air-tick count.
        int airTicks = flying ? 1 : 0;
        if (marker != null) {
            // Non-movement and ignored packets return here and leave the buffer untouched.
            if (!flying || isIgnored(new Object[0])) return;
            airTicks = data.getPositionProcessor().getAirTicks(new Object[0]);
        }

        double deltaY = data.getPositionProcessor().getDeltaY(new Object[0]);
        int ticks = data.getActionProcessor().getTicksExisted(new Object[0]);

        ExemptType[] exemptTypes = new ExemptType[]{
                ExemptType.TELEPORT,
                ExemptType.ANVIL,
                ExemptType.LIQUID,
                ExemptType.WATERLOGGED,
                ExemptType.RIPTIDE,
                ExemptType.ELYTRA,
                ExemptType.GLIDING,
                ExemptType.JOINED,
                ExemptType.CLIMBABLE,
                ExemptType.LILY_PAD,
                ExemptType.SNOW,
                ExemptType.WORLD_CHANGE,
                ExemptType.VELOCITY,
                ExemptType.WEB,
                ExemptType.NEAR_GROUND,
                ExemptType.SLOW_FALLING,
                ExemptType.LEVITATION,
                ExemptType.SHULKER,
                ExemptType.SHULKER_BOX,
                ExemptType.HONEY,
                ExemptType.SLIME,
                ExemptType.FLIGHT,
                ExemptType.VOID,
                ExemptType.CANCELLED_PLACE,
                ExemptType.PLACED_SLIME,
                ExemptType.BLOCK_PLACE
        };
        boolean exempt = isExempt(new Object[]{exemptKey, exemptTypes});

        // Without the marker only the vertical motion is looked at
        if (marker == null) {
            // Fails when deltaY is above -0.5 or NaN, because the negated comparison is true for
            // NaN. A positive key then also lowers the buffer.
            if (!(deltaY <= -0.5)) {
                fail(new Object[]{failKey, strings[1] + deltaY + strings[0] + airTicks});
                if (key > 0L) {
                    decreaseBuffer(new Object[0]);
                }
            }
            return;
        }

        // Each step only applies for the key signs the flow allows
        boolean current = key < 0L || deltaY < -0.5 && airTicks < 5;
        if (key > 0L) {
            if (!current) {
                decreaseBuffer(new Object[0]);
                return;
            }
            current = exempt;
        }
        if (key >= 0L) {
            if (current) {
                decreaseBuffer(new Object[0]);
                return;
            }
            // Players in their first 40 ticks are spared.
            current = ticks < 40;
        }
        if (current) {
            decreaseBuffer(new Object[0]);
            return;
        }
        if (key < 0L) {
            fail(new Object[]{failKey, marker});
            return;
        }
        if (increaseBuffer(new Object[0]) > maxBuffer) {
            fail(new Object[]{failKey, strings[1] + deltaY + strings[0] + airTicks});
        }
    }

    @Override
    public void handleEvent(Object... args) {
    }

    /**
     * Set during class initialization. GroundSpoofB reads it through getMarker, and that call
     * triggers this initialization, so both checks choose the same branch.
     */
    private static String marker;
    private static final String[] strings;

    static {
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\n';
        int offset = -1;
        setMarker("");
        while (true) {
            if (length == 0) { strings = decoded; break; }
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (33 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                strings = decoded;
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
    }

    /**
     * It is public and static, so changing it switches both ground spoof checks between their two
     * paths at once.
     */
    public static void setMarker(String value) {
        GroundSpoofC.marker = value;
    }

    public static String getMarker() {
        return marker;
    }
}
