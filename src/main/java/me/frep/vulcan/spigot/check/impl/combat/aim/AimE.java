/*
 * Flags rotations within 3 attack ticks whose yaw change MathUtil.isInvalidDelta rejects while
 * pitch also rises by more than 0.125, unless the player is exempt for VEHICLE. handlePacket
 * derives per-call keys for the rotation check, exemption, math helper and fail, then gates on
 * rotation packets and ticks since attack. A shared buffer rises on each invalid, non-exempt
 * rotation and falls otherwise, and fail is called once it exceeds maxBuffer. The static
 * initializer fills the two message strings with its own key and mask table.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'E', complexType = "Ratio", experimental = false, description = "Invalid yaw change.")
public class AimE extends AbstractCheck {
    /**
     * Index 1 precedes deltaYaw and index 0 precedes deltaPitch in the fail message, the reverse
     * of their decoding order.
     */
    private static final String[] strings;

    // Decodes the encoded message parts into strings.
    static {
        String[] decoded = {"", ""};
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        // Holds 12, the length of the first part.
        char partLength = '\f';
        int position = -1;
        outer: while (true) {
            position++;
            char[] chars = source.substring(position, Math.min(position + partLength, sourceLength)).toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int remaining = charCount;
            char[] buffer = chars;
            // This key, together with the mask table below, differs from the one in AimD.
            int key = 70;
            int state;
            if (charCount == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int outputKey = currentKey;
                        char current = target[targetIndex];
                        int mask;
                        // Seven masks chosen by character position; this table differs from
                        // AimD's.
                        switch (charIndex % 7) {
                            case 0:
                                mask = 69;
                                break;
                            case 1:
                                mask = 35;
                                break;
                            case 2:
                                mask = 70;
                                break;
                            case 3:
                                mask = 26;
                                break;
                            case 4:
                                mask = 49;
                                break;
                            case 5:
                                mask = 96;
                                break;
                            default:
                                mask = 44;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (outputKey ^ mask));
                        charIndex++;
                        // key stays 70, so this loop handles one character per pass.
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        targetIndex = key;
                    }
                    state = 1;
                    continue;
                }
                int limit = remaining;
                char[] sameBuffer = buffer;
                int sameKey = key;
                remaining = limit;
                // The part is stored only after all its characters are processed.
                if (limit <= charIndex) {
                    String value = new String(buffer).intern();
                    int lastRemaining = remaining;
                    decoded[index++] = value;
                    // Reads the next part's length if source continues; otherwise the array is
                    // published and decoding ends.
                    if ((position += partLength) < sourceLength) {
                        partLength = source.charAt(position);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public AimE(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        // Unboxes the Long first argument; any other type throws ClassCastException.
        long key = (long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Per-call keys expected by the invoked methods.
        long rotationKey = key ^ 0x6a8922fa6da5L;
        long exemptKey = key ^ 0x367641b4665eL;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        long mathKey = key ^ 0x3f60fb94d7a6L;

        if (!isRotation(new Object[]{rotationKey, event})) {
            return;
        }

        // Counts 0, 1 and 2 continue; 3 or more return without touching the buffer.
        if (getTicksSinceAttack(new Object[0]) >= 3) {
            return;
        }

        final float deltaYaw = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        final float deltaPitch = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);

        // A deltaPitch of 0.125 or less, including any negative value, makes invalid false
        // whatever the yaw check says.
        final boolean invalid = MathUtil.isInvalidDelta(new Object[]{deltaYaw, mathKey}) && deltaPitch > 0.125F;
        // Evaluated on every rotation that passes the gates, even when invalid is already false.
        final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.VEHICLE}});

        // Example: invalid true and exempt false raises the buffer; the same rotation while exempt
        // for VEHICLE lowers it.
        if (invalid && !exempt) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                // Like AimD, fail fires only while the buffer is strictly above maxBuffer.
                fail(new Object[]{failKey, strings[1] + deltaYaw + strings[0] + deltaPitch});
            }
        } else {
            // Any rotation that is valid or exempt lowers the buffer, so flags need a run of bad
            // rotations.
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        ((Long) args[0]).longValue();
        Event event = (Event) args[1];
    }
}
