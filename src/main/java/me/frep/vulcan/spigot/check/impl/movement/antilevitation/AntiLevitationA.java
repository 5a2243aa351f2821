package me.frep.vulcan.spigot.check.impl.movement.antilevitation;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Anti Levitation", type = 'A', complexType = "Ignore", description = "Ignored Levitation effect.")
public class AntiLevitationA extends AbstractCheck {
    private static AbstractCheck[] checks;
    private static final String[] STRINGS;

    static {
        String[] decoded = {"", "", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        setChecks(null);
        while (true) {
            if (encodedLength == 0) { STRINGS = decoded; break; }
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // XOR each character with a key that repeats every 7 positions
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (35 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            STRINGS = decoded;
            break;
        }
    }

    public AntiLevitationA(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];
        final long exemptKey = key ^ 0x367641b4665eL;
        final long packetKey = key ^ 0x5cd8a241b478L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;

        if (!isMovementPacket(new Object[]{packetKey, event})) return;
        if (isIgnored(new Object[0])) return;
        if (ServerUtil.isLagging(new Object[0])) return;
        if (data.getActionProcessor(new Object[0]).getLevitationAmplifier(new Object[0]) < 0) return;

        final double speed = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final boolean hasLevi = data.getActionProcessor(new Object[0]).hasLevitation(new Object[0]);
        final boolean onGround = data.getPositionProcessor(new Object[0]).isOnGround(new Object[0]);
        final boolean colliding = data.getPositionProcessor(new Object[0]).isColliding(new Object[0]);
        final boolean flyingAsVertical = data.getPositionProcessor(new Object[0]).isFlyingAsVertical(new Object[0]);

        final boolean invalid = colliding && (onGround || speed < 0.0 || (!flyingAsVertical && hasLevi));

        final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SCAFFOLDING, ExemptType.VOID, ExemptType.COLLIDING_VERTICALLY, ExemptType.TRAPDOOR, ExemptType.BED, ExemptType.SLIME, ExemptType.HONEY, ExemptType.VELOCITY, ExemptType.RIPTIDE, ExemptType.JOINED, ExemptType.SWIMMING, ExemptType.CHUNK, ExemptType.JOINED_CHUNK_LOAD, ExemptType.WEB, ExemptType.SLEEPING, ExemptType.DEATH, ExemptType.FROZEN, ExemptType.BLOCK_PLACE, ExemptType.BLOCK_BREAK, ExemptType.FULLY_STUCK, ExemptType.PARTIALLY_STUCK, ExemptType.WORLD_CHANGE, ExemptType.VEHICLE, ExemptType.BOAT, ExemptType.GLIDING, ExemptType.SLOW_FALLING, ExemptType.BUBBLE_COLUMN, ExemptType.SPECTATOR, ExemptType.DOLPHINS_GRACE, ExemptType.SHULKER_BOX, ExemptType.FENCE, ExemptType.FENCE_GATE, ExemptType.STAIRS}})
                || data.getPositionProcessor(new Object[0]).isNearLiquid(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearClimbable(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearCeiling(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearWall(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearEdge(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearEntity(new Object[0]);

        if (invalid && !exempt) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                final String description = STRINGS[1] + speed + STRINGS[2] + onGround + STRINGS[0] + data.getActionProcessor(new Object[0]).getLevitationAmplifier(new Object[0]);
                fail(new Object[]{failKey, description});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(final Object[] args) {
    }

    public static void setChecks(AbstractCheck[] checks) {
        AntiLevitationA.checks = checks;
    }

    public static AbstractCheck[] getChecks() {
        return checks;
    }
}
