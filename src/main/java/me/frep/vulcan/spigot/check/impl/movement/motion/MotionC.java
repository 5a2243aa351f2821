/*
 * Flags a vertical move whose size lies within 1e-5 of the standard jump motion but does not equal
 * it exactly. After the movement-packet and bypass gates, the absolute deltaY is compared with
 * that constant. Exemptions such as jump boost, velocity, flight, slime and scaffolding are then
 * checked. A match feeds the buffer, which fails only above maxBuffer, and other moves decay it.
 */
package me.frep.vulcan.spigot.check.impl.movement.motion;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Motion", type = 'C', complexType = "Jump", description = "Invalid jump motion.")
public class MotionC extends AbstractCheck {
    private static final String debugPrefix;

    public MotionC(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] array) {
        final long key = (Long) array[0];
        final PacketEvent event = (PacketEvent) array[1];
        // The keys are XOR-derived as in the inverse check and go to the exemption,
        // movement-packet and fail helpers.
        final long exemptKey = key ^ 0x367641b4665eL;
        final long positionKey = key ^ 0x5cd8a241b478L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        MotionE.getChecks();
        if (!isMovementPacket(new Object[]{positionKey, event})) {
            return;
        }
        // There is no lag gate here, unlike the inverse check.
        if (isBypassed(new Object[0])) {
            return;
        }
        // Because of the absolute value, a downward move of the same size also counts.
        final double deltaY = Math.abs(data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]));
        // distance from the vanilla jump motion
        final double difference = Math.abs(deltaY - 0.41999998688697815);
        final ExemptType[] exemptTypes = {ExemptType.JUMP_BOOST, ExemptType.VELOCITY, ExemptType.FLIGHT, ExemptType.ILLEGAL_BLOCK,
                ExemptType.CREATIVE, ExemptType.SLIME, ExemptType.GLIDING, ExemptType.WEB, ExemptType.VEHICLE,
                ExemptType.TELEPORT, ExemptType.SCAFFOLDING, ExemptType.LIQUID, ExemptType.SLAB, ExemptType.STAIRS,
                ExemptType.ELYTRA};
        final boolean exempt = isExempt(new Object[]{exemptKey, exemptTypes});
        // Example: deltaY 0.42 gives a difference of about 1.3e-8, so it matches. Exactly
        // 0.41999998688697815 gives 0 and passes, and 0.4199 gives about 1e-4 and also passes.
        final boolean invalid = difference < 1e-05 && difference > 0.0 && deltaY > 0.1;
        if (invalid && !exempt) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                fail(new Object[]{failKey, debugPrefix + deltaY});
            }
            // Skipping the decay lets consecutive matches build up.
            return;
        }
        decayBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(final Object[] array) {
        ((Long) array[0]).longValue();
        // Only the casts run, so events have no effect beyond a possible cast failure.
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
                    mask = 125;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 1;
                    break;
            }
            // Each char is XORed with 33 combined with a mask picked by index mod 7; an empty
            // source skips the loop.
            chars[index] = (char) (chars[index] ^ (33 ^ mask));
            index++;
        } while (index < length);
        debugPrefix = new String(chars).intern();
    }
}
