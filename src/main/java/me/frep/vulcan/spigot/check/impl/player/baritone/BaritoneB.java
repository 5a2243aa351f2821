package me.frep.vulcan.spigot.check.impl.player.baritone;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.protocol.player.DiggingAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Baritone", type = 'B', complexType = "Large Rotation", description = "Checks for Baritone like rotations.")
public class BaritoneB extends AbstractCheck {

    public BaritoneB(PlayerData data) {
        super(data);
    }

    private int rotationsSinceCancel = 100;
    private static boolean flowFlag;

    @Override
    public void handlePacket(final Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Per-call keys expected by the called methods
        long rotationKey = key ^ 0x6a8922fa6da5L;
        long exemptKey = key ^ 0x367641b4665eL;
        long diggingKey = key ^ 0x70f6463c2b21L;
        long failKey = key ^ 0x4ccf9d8b02b1L;

        // Only the first rotations after a cancelled dig are inspected
        if (isRotation(new Object[]{rotationKey, event}) && ++rotationsSinceCancel < 5) {
            float deltaYaw = data.getRotationProcessor(new Object[]{}).getDeltaYaw(new Object[]{});
            float deltaPitch = data.getRotationProcessor(new Object[]{}).getDeltaPitch(new Object[]{});
            float pitch = data.getRotationProcessor(new Object[]{}).getPitch(new Object[]{});
            boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.PISTON}});

            if (deltaYaw > 95F && deltaPitch < 0.15 && Math.abs(pitch) < 70F && !exempt) {
                if (increaseBuffer(new Object[]{}) > maxBuffer) {
                    fail(new Object[]{failKey, strings[0] + deltaPitch + strings[1] + deltaYaw});
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
        } else if (isDigging(new Object[]{diggingKey, event})) {
            WrapperPlayClientPlayerDigging digging = data.getDiggingWrapper(new Object[]{});

            if (digging.getAction() == DiggingAction.CANCELLED_DIGGING) {
                rotationsSinceCancel = 0;
            }
        }

        if (AbstractCheck.getFlowState() == 0) {
            setFlowFlag(false);
        }
    }

    public static void setFlowFlag(final boolean value) {
        flowFlag = value;
    }

    public static boolean isFlowFlagSet() {
        return flowFlag;
    }

    public static boolean isFlowFlagClear() {
        return !isFlowFlagSet();
    }

    @Override
    public void handleEvent(final Object[] args) {
    }


    private static final String[] strings;

    static {
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u000b';
        setFlowFlag(true);
        int offset = -1;
        // Each segment is XOR-decoded and prefixed by the length of the next one
        while (encodedLength > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (9 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
