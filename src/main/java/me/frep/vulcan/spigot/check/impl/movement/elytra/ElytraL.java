package me.frep.vulcan.spigot.check.impl.movement.elytra;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Elytra", type = 'L', complexType = "Ascending", description = "Moving up wrongly.")
public class ElytraL extends AbstractCheck {

    public ElytraL(final PlayerData data) {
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

        final float pitch = data.getRotationProcessor(new Object[0]).getPitch(new Object[0]);

        final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.DRAGON_DAMAGE, ExemptType.EXPLOSION, ExemptType.FIREWORK, ExemptType.TELEPORT,
                ExemptType.FISHING_ROD, ExemptType.RIPTIDE, ExemptType.BUBBLE_COLUMN, ExemptType.LIQUID, ExemptType.SLIME, ExemptType.PISTON,
                ExemptType.WORLD_CHANGE, ExemptType.SWIMMING, ExemptType.BED, ExemptType.LEVITATION, ExemptType.FLIGHT}})
                || data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 200;

        double limit = 1.45D;

        limit += data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) > 0 ? data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) * 0.125D : 0D;

        limit += data.getActionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]) > 0 ? data.getActionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]) * 0.125D : 0D;

        final int elytraTicks = data.getPositionProcessor(new Object[0]).getElytraTicks(new Object[0]);

        final boolean recent = elytraTicks < 400;

        final boolean invalid = deltaY > limit && pitch > -20f;

        if (invalid && !exempt && !recent) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                fail(new Object[]{failKey, messageParts[2] + deltaY + messageParts[0] + pitch + messageParts[1] + elytraTicks});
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
        final String[] parts = {"", "", ""};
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
                            mask = 57;
                            break;
                        case 1:
                            mask = 58;
                            break;
                        case 2:
                            mask = 32;
                            break;
                        case 3:
                            mask = 103;
                            break;
                        case 4:
                            mask = 127;
                            break;
                        case 5:
                            mask = 38;
                            break;
                        default:
                            mask = 123;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (46 ^ mask));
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
