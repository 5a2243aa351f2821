/*
 * Flags a player who moves horizontally faster than a base-speed threshold while inside a web.
 * Each movement packet compares the horizontal delta from the position processor with PlayerUtil's
 * base speed, unless one of the listed exemptions applies. A buffer rises on each suspicious
 * packet and falls on any other, and fail is called only while it exceeds maxBuffer. The failure
 * text interleaves the two FLAG_INFO labels with the measured speed and the threshold.
 */
package me.frep.vulcan.spigot.check.impl.movement.noslow;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "No Slow", type = 'C', complexType = "Web", description = "Moving too quickly in a web.")
public class NoSlowC extends AbstractCheck {

    /**
     * Filled once by the static block below; entry 0 precedes the speed and entry 1 precedes the
     * threshold in the failure text.
     */
    private static final String[] FLAG_INFO;

    static {
        // Decodes the two info labels: each chunk's characters are XORed with a rotating mask,
        // and every chunk after the first is preceded by a character holding its length
        final String encoded = "";
        final String[] decoded = {"", ""};
        int count = 0;
        int chunkLength = 8;
        int index = -1;
        while (!encoded.isEmpty()) {
            index++;
            final char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                // The mask cycles with the position modulo 7, so characters 0, 7 and 14 of a chunk
                // all use the same mask.
                chars[pos] = (char) (chars[pos] ^ (52 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            // Stopping here at the end of the string keeps the loop from reading a length
            // character past it.
            if (index >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        FLAG_INFO = decoded;
    }

    public NoSlowC(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        // Callers pass the key first and the packet event second.
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];

        // Each callee expects its own key derived from the incoming one
        if (!this.isMovementPacket(new Object[]{key ^ 0x5cd8a241b478L, event})) {
            return;
        }

        // Horizontal distance covered since the previous position.
        final double speed = this.data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final double speedThreshold = PlayerUtil.getBaseSpeed(new Object[]{this.data, 0.09F, key ^ 0x5f213dfadde3L});

        final boolean inWeb = this.data.getPositionProcessor(new Object[0]).isInWeb(new Object[0]);
        final boolean exempt = this.isExempt(new Object[]{key ^ 0x367641b4665eL, new ExemptType[]{
                ExemptType.FLIGHT,
                ExemptType.CREATIVE,
                ExemptType.VELOCITY,
                ExemptType.TELEPORT,
                ExemptType.ENDER_PEARL,
                ExemptType.CHORUS_FRUIT,
                ExemptType.RIPTIDE,
                ExemptType.ELYTRA,
                ExemptType.GLIDING,
                ExemptType.DEPTH_STRIDER,
                ExemptType.SERVER_POSITION_FAST,
                ExemptType.ELYTRA,
                ExemptType.GLIDING,
                ExemptType.SWIMMING,
                ExemptType.TRAPDOOR}});

        // All three conditions must hold: speed 0.20 against a threshold of 0.15 inside a web with
        // no exemption raises the buffer, and any failed condition lowers it.
        if (speed > speedThreshold && inWeb && !exempt) {
            // A single spike cannot flag on its own, but while the buffer stays above maxBuffer
            // every further suspicious packet fails again.
            if (this.increaseBuffer(new Object[0]) > this.maxBuffer) {
                this.fail(new Object[]{key ^ 0x4ccf9d8b02b1L, FLAG_INFO[0] + speed + FLAG_INFO[1] + speedThreshold});
            }
        } else {
            this.decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(final Object[] args) {
        ((Long) args[0]).longValue();
        final Event event = (Event) args[1];
    }

    // flow holder read by NoSlowA and NoSlowB: nothing sets it
    private static String[] flowFlags;

    /**
     * Returns the shared static array reference itself.
     */
    public static String[] getFlowFlags() {
        return flowFlags;
    }
}
