package me.frep.vulcan.spigot.check.impl.movement.strafe;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Strafe", type = 'A' , complexType = "Air", description = "Moving incorrectly in the air.")
public class StrafeA extends AbstractCheck {

    private boolean lastStrafe;
    private static final String[] strings;

    static {
        // decodes the obfuscated message parts
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\t';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, Math.min(index + segmentLength, encodedLength)).toCharArray();
            int position = 0;
            if (chars.length > 0) do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 86;
                        break;
                    case 4:
                        key = 110;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (3 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    public StrafeA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] os) {
        long l = (Long)os[0];
        PacketEvent packetEvent = (PacketEvent)os[1];
        boolean bl = this.isMovementPacket(new Object[]{l ^ 0x5CD8A241B478L, packetEvent});
        if (!bl) {
            return;
        }
        bl = data.getPositionProcessor(new Object[0]).isTeleporting(new Object[0]);
        if (bl) {
            return;
        }
        bl = this.isLagging(new Object[0]);
        if (bl) {
            return;
        }
        bl = data.getActionProcessor(new Object[0]).isSprinting(new Object[0]);
        boolean bl2 = bl;
        int n = data.getActionProcessor(new Object[0]).getSprintChangeTicks(new Object[0]);
        int n2 = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
        double d = data.getPositionProcessor(new Object[0]).getLastDeltaX(new Object[0]);
        double d2 = data.getPositionProcessor(new Object[0]).getLastDeltaZ(new Object[0]);
        double d3 = data.getPositionProcessor(new Object[0]).getDeltaX(new Object[0]);
        double d4 = data.getPositionProcessor(new Object[0]).getDeltaZ(new Object[0]);
        double d5 = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        // motion carried over from the last move after air friction
        double d6 = d * (double)0.91f;
        double d7 = d2 * (double)0.91f;
        double d8 = d3 - d6;
        double d9 = d4 - d7;
        double d10 = MathUtil.hypot(new Object[]{d8, d9}) / (this.lastStrafe ? 1.3 : 1.0);
        double d11 = bl2 || n < 2 ? 0.026 : 0.02;
        d11 = d10 - d11;
        boolean bl3 = data.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]) < 3;
        boolean bl4 = data.getPositionProcessor(new Object[0]).getSinceCollisionTicks(new Object[0]) < 30;
        boolean bl5 = this.isExempt(new Object[]{l ^ 0x367641B4665EL, new ExemptType[]{ExemptType.TELEPORT, ExemptType.PARTIALLY_STUCK, ExemptType.DEATH, ExemptType.JOINED, ExemptType.WORLD_CHANGE, ExemptType.FLIGHT, ExemptType.FULLY_STUCK, ExemptType.GLIDING, ExemptType.ELYTRA, ExemptType.CREATIVE, ExemptType.SPECTATOR, ExemptType.SOUL_SAND, ExemptType.VEHICLE, ExemptType.ENTITY_COLLISION, ExemptType.DEPTH_STRIDER, ExemptType.FROZEN, ExemptType.LIQUID, ExemptType.DOLPHINS_GRACE, ExemptType.RIPTIDE, ExemptType.SWIMMING, ExemptType.CLIMBABLE, ExemptType.ENDER_PEARL, ExemptType.FIREBALL, ExemptType.CHORUS_FRUIT, ExemptType.BLOCK_BREAK, ExemptType.CANCELLED_MOVE}});
        if (data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 100) {
            return;
        }
        boolean bl7 = data.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]) < 10;
        boolean bl8 = data.getActionProcessor(new Object[0]).getSinceActionTicks(new Object[0]) < 30;
        double limit = 0.0075 + (data.getPositionProcessor(new Object[0]).getSinceNearBlockTicks(new Object[0]) < 5 ? 0.04 : 0.0);
        boolean bl9 = d11 > limit && d5 > 0.25 && n2 > 3;
        if (bl9 && !bl5 && !bl4 && !bl3 && !bl7 && !bl8) {
            if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                this.fail(new Object[]{l ^ 0x4CCF9D8B02B1L, strings[1] + d11 + strings[0] + d5});
            }
        } else {
            this.decreaseBuffer(new Object[0]);
        }
        this.lastStrafe = bl2;
    }

    @Override
    public void handleEvent(Object[] os) {
        ((Long) os[0]).longValue();
        Event event = (Event) os[1];
    }
}
