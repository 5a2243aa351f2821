package me.frep.vulcan.spigot.check.impl.movement.elytra;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Elytra", type = 'M', complexType = "Ascending", description = "Invalid ascension pattern.")
public class ElytraM extends AbstractCheck {

    public ElytraM(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final long key = (long) args[0];
        // Derived keys expected by the inherited helper methods
        final long exemptKey = key ^ 0x367641b4665eL, packetKey = key ^ 0x5cd8a241b478L, failKey = key ^ 0x4ccf9d8b02b1L;
        final PacketEvent event = (PacketEvent) args[1];
        if (!isMovementPacket(new Object[]{packetKey, event}) || isIgnored(new Object[0])) return;
        if (!data.getActionProcessor(new Object[0]).isGliding(new Object[0])) return;
        final double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);

        if (!(Math.abs(deltaY) > 0.01D)) return;

        final double modulo = 0.01D % (deltaY % 0.01D);

        final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{
                ExemptType.FLIGHT, ExemptType.SLIME, ExemptType.SLOW_FALLING, ExemptType.LEVITATION, ExemptType.LIQUID,
                ExemptType.BUBBLE_COLUMN, ExemptType.LIQUID, ExemptType.RIPTIDE, ExemptType.CLIMBABLE}});

        if (modulo < 1.0E-8D && !exempt) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                fail(new Object[]{failKey,
                        messageParts[0] + deltaY + messageParts[1] + modulo});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(final Object[] args) {
        final long key = (long) args[0];
        final Event event = (Event) args[1];
    }

    private static final String[] messageParts;

    // Decodes the string table
    static {
        final String[] parts = {"", ""};
        int index = 0;
        final String encoded = "";
        final int encodedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer:
        while (encodedLength > 0) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            boolean skipDecode = chars.length > 1;
            while (true) {
                if (!skipDecode) {
                    final int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 68;
                            break;
                        case 1:
                            mask = 52;
                            break;
                        case 2:
                            mask = 124;
                            break;
                        case 3:
                            mask = 90;
                            break;
                        case 4:
                            mask = 8;
                            break;
                        case 5:
                            mask = 11;
                            break;
                        default:
                            mask = 68;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (99 ^ mask));
                    position++;
                    skipDecode = true;
                    continue;
                }
                if (chars.length <= position) {
                    parts[index++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    break outer;
                }
                skipDecode = false;
            }
        }
        messageParts = parts;
    }

    private static RuntimeException unwrap(final RuntimeException exception) {
        return exception;
    }
}
