/*
 * Flags horizontal movement whose per-tick distance leaves a remainder modulo 0.1 that divides 0.1
 * almost exactly, but only for a player who attacked within the last few ticks. handlePacket runs
 * on each packet, keeps a buffer that rises on suspicious movement and falls otherwise, and
 * reports a failure once the buffer passes maxBuffer. The debug text comes from the static message
 * parts, and each helper call gets its own key derived from the incoming one. handleEvent does
 * nothing with its event.
 */
package me.frep.vulcan.spigot.check.impl.movement.motion;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Motion", type = 'E', complexType = "Modulo", experimental = false, description = "Impossible movement values.")
public class MotionE extends AbstractCheck {
    /**
     * Text pieces placed around deltaXZ and value in the debug string; filled once by the static
     * block before any instance is built.
     */
    private static final String[] messageParts;

    static {
        // Decodes the parts of the debug message; each part after the first is prefixed by its length
        final String encoded = "";
        final String[] decoded = {"", ""};
        int count = 0;
        int index = 0;
        int partLength = 8;
        while (true) {
            final char[] chars = encoded.substring(index, Math.min(index + partLength, encoded.length())).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                // Each character is XORed with 105 combined with a per-position mask, so the mask
                // depends only on the position inside the part.
                chars[position] = (char) (chars[position] ^ (105 ^ maskAt(position)));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < encoded.length()) {
                // The character after a part gives the next part's length, and index then moves
                // past that character.
                partLength = encoded.charAt(index);
                index++;
            } else {
                break;
            }
        }
        messageParts = decoded;
    }

    public MotionE(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final long key = (long) args[0];
        final PacketEvent packetEvent = (PacketEvent) args[1];

        // XOR with a fixed constant gives a separate key for the exemption, movement and fail
        // calls.
        final long exemptKey = key ^ 0x367641b4665eL;
        final long processKey = key ^ 0x5cd8a241b478L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;

        if (!isMovementPacket(new Object[]{processKey, packetEvent})) return;

        if (this.data.getPlayer(new Object[0]) == null) return;

        if (this.isIgnored(new Object[0]) || this.data.getPlayer(new Object[0]).getWalkSpeed() > 0.25) return;

        // Only movement within three ticks of the player's last attack is examined.
        if (this.getTicksSinceAttack(new Object[0]) > 3) return;

        final double deltaXZ = this.data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final double module = deltaXZ % 0.1;
        // Remainder of 0.1 by module, near zero when module is close to 0.1 or a whole fraction of
        // it; for example, deltaXZ 0.3 gives module just under 0.1 in doubles and value about
        // 3e-17. An exact zero module makes value NaN, which fails the comparison below.
        final double value = (0.1 % module);

        final ExemptType[] exemptionTypes = {ExemptType.TELEPORT,
                ExemptType.RIPTIDE,
                ExemptType.GLIDING,
                ExemptType.STAIRS,
                ExemptType.VELOCITY,
                ExemptType.JOINED,
                ExemptType.FLIGHT,
                ExemptType.CREATIVE,
                ExemptType.VEHICLE,
                ExemptType.WORLD_CHANGE,
                ExemptType.DOLPHINS_GRACE,
                ExemptType.SOUL_SPEED,
                ExemptType.SLIME,
                ExemptType.HONEY,
                ExemptType.DEATH,
                ExemptType.RIPTIDE,
                ExemptType.SLEEPING,
                ExemptType.LEVITATION,
                ExemptType.LIQUID,
                ExemptType.ANVIL,
                ExemptType.SERVER_POSITION,
                ExemptType.PISTON,
                ExemptType.WEB};

        final boolean exempted = this.isExempt(new Object[]{exemptKey, exemptionTypes});

        if (deltaXZ > 0.11 && value < 1.0E-8 && !exempted) {
            // The buffer rises once per suspicious packet, and fail runs only after it exceeds
            // maxBuffer; any other packet lowers it.
            if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                final String debug = messageParts[0] + deltaXZ + messageParts[1] + value;

                this.fail(new Object[]{failKey, debug});
            }
        } else {
            this.decreaseBuffer(new Object[0]);
        }
    }

    /**
     * Events carry nothing this check uses; the arguments are read and discarded.
     */
    @Override
    public void handleEvent(final Object[] args) {
        final long key = (long) args[0];
        final Event event = (Event) args[1];
    }

    /** Flow holder that MotionB and MotionC read: checks, which nothing sets. */
    private static AbstractCheck[] checks;

    public static AbstractCheck[] getChecks() {
        return checks;
    }

    private static int maskAt(final int position) {
        // The mask repeats every seven characters.
        switch (position % 7) {
            case 0:
                return 72;
            case 1:
                return 26;
            case 2:
                return 112;
            case 3:
                return 19;
            case 4:
                return 105;
            case 5:
                return 12;
            default:
                return 106;
        }
    }
}
