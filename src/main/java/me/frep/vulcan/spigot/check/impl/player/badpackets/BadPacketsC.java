/*
 * Flags a player whose current pitch lies outside the range -90 to 90 degrees. handlePacket reads
 * the pitch from the player data's rotation processor and calls fail with that pitch appended to
 * the info prefix. When markers are present, only rotation packets are checked. When they are
 * null, every packet is checked.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'C', complexType = "Pitch", description = "Impossible pitch.")
public class BadPacketsC extends AbstractCheck {

    public BadPacketsC(final PlayerData data) {
        super(data);
    }
    
    @Override
    public void handlePacket(final Object[] args) {
        final long key = (long)args[0];
        final PacketEvent event = (PacketEvent)args[1];
        final long rotationKey = key ^ 0x6a8922fa6da5L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        final String[] markers = BadPacketsMarkers.getMarkers();
        // The early return needs both markers and a non-rotation packet, so with null markers the
        // pitch is read on every packet.
        if (markers != null && !this.isRotation(new Object[] { rotationKey, event })) {
            return;
        }
        // The pitch comes from the rotation processor's stored state, not from this packet.
        final float pitch = this.data.getRotationProcessor(new Object[0]).getPitch(new Object[0]);
        try {
            // A pitch of 90.5 gives an absolute value of 90.5, which is over 90, so it fails with
            // the info prefix plus "90.5". Exactly -90 or 90 passes. Only a positive key can fail.
            if (key > 0L && Math.abs(pitch) > 90.0f) {
                this.fail(new Object[] { failKey, BadPacketsC.INFO_PREFIX + pitch });
            }
        }
        catch (RuntimeException exception) {
            // rethrow returns the exception unchanged, so it propagates as it was thrown.
            throw rethrow(exception);
        }
    }
    
    @Override
    public void handleEvent(final Object[] args) {
    }

    private static RuntimeException rethrow(RuntimeException runtimeException) {
        return runtimeException;
    }

    static {
        INFO_PREFIX = decode();
    }

    // Decodes the prefix of the fail info.
    private static String decode() {
        final char[] chars = "".toCharArray();
        int index = 0;
        boolean first = chars.length <= 1;
        while (index < chars.length) {
            first = false;
            final int mask;
            // Each character is XORed with a value picked by its index modulo 7.
            switch (index % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (9 ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }

    private static final String INFO_PREFIX;
}
