/*
 * Flags a player whose rotation packets, shortly after attacking another player, turn yaw by more
 * than 2.75 while pitch stays exactly the same. handlePacket derives per-call keys from its first
 * argument and returns early unless the packet is a rotation and an attack happened within 3. It
 * then reads the rotation and combat processors and looks up the target's PlayerData. A shared
 * buffer rises on each matching rotation and falls on any other, and fail is called once it
 * exceeds maxBuffer, with the two decoded strings framing yaw and pitch in the message.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.VulcanPlugin;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'D', complexType = "Straight", experimental = false, description = "Invalid pitch change.")
public class AimD extends AbstractCheck {
    /**
     * Assigned once by the static initializer; index 0 precedes deltaYaw and index 1 precedes
     * deltaPitch in the fail message.
     */
    private static final String[] strings;

    // Decodes the encoded message parts into strings.
    static {
        // Two slots, so two parts are stored; index advances by one per part.
        String[] decoded = {"", ""};
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        // Length of the first part; each later part's length is read from the source character
        // just before it.
        char partLength = '\t';
        int position = -1;
        outer: while (true) {
            position++;
            // Math.min clamps the last part so substring never runs past the end of source.
            char[] chars = source.substring(position, Math.min(position + partLength, sourceLength)).toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int remaining = charCount;
            char[] buffer = chars;
            int key = 114;
            int state;
            // State 0 XORs one character and state 1 tests whether the part is finished, so a part
            // with no characters is stored without any XOR step.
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
                        // The mask cycles through seven values by character position, and each
                        // character is XORed with key ^ mask.
                        switch (charIndex % 7) {
                            case 0:
                                mask = 10;
                                break;
                            case 1:
                                mask = 24;
                                break;
                            case 2:
                                mask = 81;
                                break;
                            case 3:
                                mask = 18;
                                break;
                            case 4:
                                mask = 90;
                                break;
                            case 5:
                                mask = 69;
                                break;
                            default:
                                mask = 60;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (outputKey ^ mask));
                        charIndex++;
                        // key is fixed at 114 and never changes, so this inner loop exits after a
                        // single character.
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
                // Once every character of the part has been processed, the buffer becomes an
                // interned String.
                if (limit <= charIndex) {
                    String value = new String(buffer).intern();
                    int lastRemaining = remaining;
                    decoded[index++] = value;
                    // Moves past the part; if source continues, the next length character is read
                    // and the outer loop's increment skips over it.
                    if ((position += partLength) < sourceLength) {
                        partLength = source.charAt(position);
                        break;
                    }
                    // The only assignment to the final field, reached once source is exhausted.
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public AimD(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        // Callers must pass a Long key then a PacketEvent, or the casts throw ClassCastException.
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Per-call keys expected by the invoked methods.
        long attackKey = key ^ 0x25a1172fbc14L;
        long rotationKey = key ^ 0x6a8922fa6da5L;
        long failKey = key ^ 0x4ccf9d8b02b1L;

        // Non-rotation packets return before touching the buffer, so it only moves on rotations.
        if (!isRotation(new Object[]{rotationKey, event})) {
            return;
        }

        if (!hasAttackedWithin(new Object[]{3, attackKey})) {
            return;
        }

        final float pitch = this.data.getRotationProcessor(new Object[0]).getPitch(new Object[0]);
        final float deltaYaw = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        final float deltaPitch = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        final double distance = data.getCombatProcessor(new Object[0]).getDistance(new Object[0]);
        final Entity target = data.getCombatProcessor(new Object[0]).getTarget(new Object[0]);

        // Also rejects a null target, since instanceof is false for null.
        if (!(target instanceof Player)) {
            return;
        }

        // The target's own data is needed for its horizontal movement in the test below.
        final PlayerData targetData = VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(new Object[]{(Player) target});

        if (targetData == null) {
            return;
        }

        // Example: deltaYaw 5.0, deltaPitch 0.0, pitch 20, distance 2.5 and target deltaXZ 0.1 all
        // pass, so the buffer rises; the same rotation at pitch 70 falls to the else branch.
        if (deltaYaw > 2.75F && deltaPitch == 0.0F && Math.abs(pitch) < 65.0F && distance > 1.0
                && targetData.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]) > 0.03) {
            // fail needs the buffer strictly above maxBuffer, so several matching rotations in a
            // row are needed before a flag.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                fail(new Object[]{failKey, strings[0] + deltaYaw + strings[1] + deltaPitch});
            }
        } else {
            // Every non-matching rotation lowers the buffer, so sparse matches decay instead of
            // building up.
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        ((Long) args[0]).longValue();
        Event event = (Event) args[1];
    }
}
