package me.frep.vulcan.spigot.check.impl.movement.speed;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Speed", type = 'A', complexType = "Friction", description = "Invalid friction.")
public class SpeedA extends AbstractCheck {
    private static final String[] STRINGS;

    static {
        final String[] decoded = {"", "", ""};
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, Math.min(offset + chunkLength, packedLength)).toCharArray();
            int index = 0;
            // each character is xored with a key that cycles every seven positions
            if (chars.length > 0) do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 25;
                        break;
                    case 4:
                        key = 9;
                        break;
                    case 5:
                        key = 33;
                        break;
                    default:
                        key = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (98 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            STRINGS = decoded;
            break;
        }
    }

    public SpeedA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];

        final PacketEvent event = (PacketEvent) args[1];

        // keys handed on to the called methods
        final long exemptKey = key ^ 0x367641b4665eL;
        final long packetKey = key ^ 0x5cd8a241b478L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;

        if (!isMovementPacket(new Object[]{packetKey, event})) {
            return;
        }

        if (isIgnored(new Object[0])
                || isBypassed(new Object[0])
                || data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 3) {
            return;
        }

        final double currentDeltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        // difference between the observed movement and the movement expected after air friction
        final double difference = currentDeltaXZ - (data.getPositionProcessor(new Object[0]).getLastDeltaXZ(new Object[0]) * 0.91f + 0.026);
        final int aboveSize = data.getPositionProcessor(new Object[0]).getAboveSize(new Object[0]);
        final boolean enforcePlayerOnGroundState = data.getPositionProcessor(new Object[0]).getGroundStateTicks(new Object[0]) < 15;
        final boolean recentAction = data.getActionProcessor(new Object[0]).getSinceActionTicks(new Object[0]) < 3;

        final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{
                ExemptType.ILLEGAL_BLOCK,
                ExemptType.FULLY_STUCK,
                ExemptType.DOLPHINS_GRACE,
                ExemptType.WEB,
                ExemptType.SLEEPING,
                ExemptType.GLIDING,
                ExemptType.ELYTRA,
                ExemptType.DEPTH_STRIDER,
                ExemptType.VOID,
                ExemptType.WORLD_CHANGE,
                ExemptType.CHUNK,
                ExemptType.JOINED,
                ExemptType.ENTITY_COLLISION,
                ExemptType.ANVIL,
                ExemptType.TRAPDOOR,
                ExemptType.SPECTATOR,
                ExemptType.PARTIALLY_STUCK,
                ExemptType.FENCE_GATE,
                ExemptType.FROZEN,
                ExemptType.CHORUS_FRUIT,
                ExemptType.BLOCK_BREAK,
                ExemptType.CANCELLED_MOVE}})
                || data.getPositionProcessor(new Object[0]).isInLiquid(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearIce(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSoulSand(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearHoney(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearClimbable(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearBubbleColumn(new Object[0]);

        final boolean recentToggle = data.getActionProcessor(new Object[0]).getSinceToggleTicks(new Object[0]) < 5;

        if (aboveSize <= 2
                || recentAction
                || exempt
                || enforcePlayerOnGroundState
                || !(currentDeltaXZ > 0.25)
                || recentToggle) {
            return;
        }

        if (difference > 1e-05) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                fail(new Object[]{failKey, STRINGS[0] + difference + STRINGS[2] + aboveSize + STRINGS[1] + currentDeltaXZ});
            }
        } else {
            decayBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
