/*
 * Flags a gliding player whose upward motion per movement packet stays above one block while both
 * vertical and horizontal speed hold exactly steady for several ticks. handlePacket filters
 * packets, computes position deltas, and feeds a shared buffer that raises a failure only after
 * repeated hits. The failure message is assembled from labels prepared once in a static
 * initializer.
 */
package me.frep.vulcan.spigot.check.impl.movement.elytra;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

/**
 * Validates how vertical acceleration affects the player when using elytras.
 */
@CheckInfo(
    name = "Elytra",
    type = 'B',
    complexType = "Acceleration",
    description = "Invalid Y-Axis change."
)
public class ElytraB extends AbstractCheck {
    /**
     * Holds five labels, filled once at class load and read by index in handlePacket.
     */
    private static final String[] MESSAGE_PARTS;

    // Decodes the labels used in the failure message.
    static {
        String[] decoded = {"", "", "", "", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Each chunk's length is stored as a character inside the encoded string, read just before
        // that chunk.
        char chunkLength = '\b';
        int offset = -1;
        outer:
        while (true) {
            if (encodedLength == 0) { MESSAGE_PARTS = decoded; break; }
            int key = 109;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int salt;
                    switch (position % 7) {
                        case 0:
                            salt = 49;
                            break;
                        case 1:
                            salt = 63;
                            break;
                        case 2:
                            salt = 19;
                            break;
                        case 3:
                            salt = 125;
                            break;
                        case 4:
                            salt = 40;
                            break;
                        case 5:
                            salt = 1;
                            break;
                        default:
                            salt = 13;
                            break;
                    }
                    // Each character is XORed with the chunk key combined with a salt chosen by
                    // its position modulo 7, so the salts repeat every seven characters.
                    chars[position] = (char) (chars[position] ^ (key ^ salt));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                decoded[count++] = value;
                offset += chunkLength;
                // Mode 0 marks chunks decoded with the second key; otherwise the loop continues
                // with the next length-prefixed chunk.
                if (mode == 0) {
                    if (offset < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                    } else {
                        MESSAGE_PARTS = decoded;
                        break outer;
                    }
                } else {
                    if (offset < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        continue outer;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\b';
                    offset = -1;
                }
                key = 34;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
    }

    public ElytraB(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        // args carries a long key first and the packet event second; the XOR results below are
        // passed on to the called methods.
        long key = (Long) args[0];
        PacketEvent packetEvent = (PacketEvent) args[1];
        // Keys derived for the called methods.
        long exemptKey = key ^ 0x367641b4665eL;
        long packetKey = key ^ 0x5cd8a241b478L;
        long failKey = key ^ 0x4ccf9d8b02b1L;

        // Non-movement packets, server lag and players who are not gliding all end the check
        // before any buffer change.
        if (!this.isMovementPacket(new Object[]{packetKey, packetEvent})) {
            return;
        }

        if (ServerUtil.isLagging(new Object[0])) {
            return;
        }

        if (!this.data.getActionProcessor(new Object[0]).isGliding(new Object[0])) {
            return;
        }

        final int elytraTicks = this.data.getPositionProcessor(new Object[0]).getElytraTicks(new Object[0]);

        final double deltaY = this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        // Changes are absolute differences from the previous packet, so speeding up and slowing
        // down count alike.
        final double deltaYChange = Math.abs(deltaY
            - this.data.getPositionProcessor(new Object[0]).getLastDeltaY(new Object[0]));
        final double deltaXZ = this.data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final double deltaXZChange = Math.abs(deltaXZ
            - this.data.getPositionProcessor(new Object[0]).getLastDeltaXZ(new Object[0]));

        // Firework boosts and liquid contact exempt the player.
        final boolean exempt = this.isExempt(
            new Object[]{exemptKey, new ExemptType[]{ExemptType.FIREWORK, ExemptType.LIQUID}});

        // Example: deltaY 1.5 on two packets in a row at elytraTicks 20 gives deltaYChange 0; if
        // deltaXZ also repeats, this is true. The tick bounds keep out the first five gliding
        // ticks and any run of 400 or more.
        final boolean invalidHeight = elytraTicks > 5 && elytraTicks < 400
            && deltaYChange < 1e-10 && deltaXZChange < 1e-10 && deltaY > 1.0;

        if (invalidHeight && !exempt) {
            // A single hit only grows the buffer; failing needs it to pass maxBuffer.
            if (this.increaseBuffer(new Object[0]) > this.maxBuffer) {
                // The labels are read out of storage order (1, 4, 3, 2, 0) to sit between the five
                // values.
                this.fail(new Object[]{failKey, MESSAGE_PARTS[1] + elytraTicks
                    + MESSAGE_PARTS[4] + deltaY
                    + MESSAGE_PARTS[3] + deltaXZ
                    + MESSAGE_PARTS[2] + deltaYChange
                    + MESSAGE_PARTS[0] + deltaXZChange});
            }
            // Returning here keeps a flagged packet from also decreasing the buffer.
            return;
        }

        // Every other qualifying packet, including exempt ones, lowers the buffer.
        this.decreaseBuffer(new Object[0]);
    }

    /**
     * This check reacts only to packets, so events are ignored.
     */
    @Override
    public void handleEvent(final Object[] args) {
    }
}
