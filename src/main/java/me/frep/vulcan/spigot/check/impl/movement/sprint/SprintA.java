package me.frep.vulcan.spigot.check.impl.movement.sprint;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Sprint", type = 'A', complexType = "Angle", description = "Invalid sprint direction.")
public class SprintA extends AbstractCheck {
    // Set once when the class loads; the branches of handlePacket depend on whether it is set.
    private static int[] flowKeys;
    private static final String[] DEBUG_PARTS;

    // Decodes the parts of the debug message.
    static {
        final String[] decoded = {"", ""};
        int index = 0;
        final String encoded = "";
        final int encodedLength = encoded.length();
        setFlowKeys(new int[3]);
        char chunkLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, Math.min(offset + chunkLength, encodedLength)).toCharArray();
            int position = 0;
            if (chars.length > 0) do {
                final int mask;
                switch (position % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[position] = (char) (chars[position] ^ 107 ^ mask);
                position++;
            } while (position < chars.length);
            decoded[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        DEBUG_PARTS = decoded;
    }

    public SprintA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];

        final long exemptKey = key ^ 0x367641B4665EL;
        final long packetKey = key ^ 0x5CD8A241B478L;
        final long failKey = key ^ 0x4CCF9D8B02B1L;
        final int[] keys = getFlowKeys();

        final boolean checking = isMovementPacket(new Object[]{packetKey, event});
        if (keys == null) {
            if (checking) return;
        } else if (!checking || isExempt(new Object[0])) {
            return;
        }

        final float yaw = data.getPositionProcessor(new Object[0]).getYaw(new Object[0]);

        final int ticks = data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]);
        final int sprintticks = data.getActionProcessor(new Object[0]).getSprintTicks(new Object[0]);

        final double delta = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);

        final boolean sprint;
        if (keys != null && key > 0L) {
            sprint = sprintticks > 10 && yaw > 1.5 && ticks > 6 && delta > 0.25;
        } else if (keys != null && key == 0L) {
            sprint = sprintticks > 6 && delta > 0.25;
        } else {
            sprint = sprintticks > 0;
        }

        final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.RIPTIDE, ExemptType.TELEPORT,
                ExemptType.WORLD_CHANGE, ExemptType.JOINED, ExemptType.SERVER_POSITION, ExemptType.SWIMMING,
                ExemptType.LIQUID, ExemptType.ICE, ExemptType.SWIMMING, ExemptType.SERVER_POSITION}});

        if (keys == null) {
            if (!sprint) return;
        } else if (key > 0L ? !sprint || exempt : sprint) {
            decreaseBuffer(new Object[0]);
            return;
        } else if (key >= 0L && !(increaseBuffer(new Object[0]) > maxBuffer)) {
            return;
        }

        final String debugInfo = DEBUG_PARTS[0] + yaw + DEBUG_PARTS[1] + sprintticks;
        fail(new Object[]{failKey, debugInfo});
        if (keys == null && key > 0L) {
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(final Object[] args) {
    }

    public static void setFlowKeys(final int[] keys) {
        flowKeys = keys;
    }

    public static int[] getFlowKeys() {
        return flowKeys;
    }
}
