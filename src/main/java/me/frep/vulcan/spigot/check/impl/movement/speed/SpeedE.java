package me.frep.vulcan.spigot.check.impl.movement.speed;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Speed", type = 'E', complexType = "Prediction", experimental = true, description = "Invalid friction.")
public class SpeedE extends AbstractCheck {
    private static String key;
    // Message parts for the failure details
    private static final String[] decodedStrings;

    public SpeedE(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long)args[0];
        PacketEvent packetEvent = (PacketEvent)args[1];
        long exemptKey = key ^ 0x367641B4665EL;
        long packetKey = key ^ 0x5CD8A241B478L;
        long failKey = key ^ 0x4CCF9D8B02B1L;
        if (!this.isMovementPacket(new Object[]{packetKey, packetEvent})) {
            return;
        }
        if (this.isIgnored(new Object[0])) {
            return;
        }
        if (this.isExempt(new Object[0])) {
            return;
        }
        double deltaXZ = this.data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        double threshold = 0.0001;
        double prediction = this.data.getPositionProcessor(new Object[0]).getLastDeltaXZ(new Object[0]) * 0.9100000262260437;
        if (this.data.getPositionProcessor(new Object[0]).getSinceLiquidTicks(new Object[0]) < 15) {
            prediction += 0.05;
            if (this.data.getPositionProcessor(new Object[0]).getSinceWaterTicks(new Object[0]) < 20) {
                prediction += 0.08;
            }
            if (this.data.getPositionProcessor(new Object[0]).getSinceWaterTicks(new Object[0]) < 10
                    && this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.DEPTH_STRIDER}})) {
                prediction += 0.1;
            }
            if (this.data.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]) < 20) {
                prediction += this.data.getVelocityProcessor(new Object[0]).getVelocitySpeed(new Object[0]) + 0.05;
            }
        }
        if (this.data.getPositionProcessor(new Object[0]).getSinceIceTicks(new Object[0]) < 10) {
            prediction += 0.3499999940395355;
        }
        if (this.data.getPositionProcessor(new Object[0]).getSinceSlimeTicks(new Object[0]) < 10) {
            prediction += 0.05000000074505806;
        }
        if (this.data.getPositionProcessor(new Object[0]).isSlowed(new Object[0])) {
            prediction *= 0.6000000238418579;
        }
        if (this.data.getVelocityProcessor(new Object[0]).hasPendingVelocity(new Object[0])) {
            prediction += this.data.getVelocityProcessor(new Object[0]).getPendingVelocitySpeed(new Object[0]) + 0.025;
        }
        if (this.data.getVelocityProcessor(new Object[0]).isVerifyingVelocity(new Object[0])) {
            prediction += this.data.getVelocityProcessor(new Object[0]).getVelocitySpeed(new Object[0]) + 0.025;
        }
        if (this.data.getPositionProcessor(new Object[0]).isLastOnGround(new Object[0])) {
            if (!this.data.getPositionProcessor(new Object[0]).isOnGround(new Object[0])
                    && this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]) >= 0.0
                    || this.data.getAttributeProcessor(new Object[0]).getSinceSpeedChangeTicks(new Object[0]) < 0) {
                prediction += 0.20000000298023224;
            }
            // Ground acceleration from the movement speed attribute
            prediction += this.data.getAttributeProcessor(new Object[0]).getMovementSpeed(new Object[0]) * 1.2999999523162842
                    * 0.16277135908603668 / (float) Math.pow(0.546000063419342, 3.0);
        } else {
            prediction += 0.025999998673796654;
        }
        if (this.data.getPositionProcessor(new Object[0]).getSinceBoostTicks(new Object[0]) < 20) {
            prediction += this.data.getPositionProcessor(new Object[0]).getBoostSpeed(new Object[0]);
        }
        if (this.data.getPositionProcessor(new Object[0]).getSinceNearBlockTicks(new Object[0]) < 20
                && this.data.getPositionProcessor(new Object[0]).getSinceBounceTicks(new Object[0]) < 20) {
            threshold += 0.41;
        }
        if (this.data.getPositionProcessor(new Object[0]).getSinceNearBlockTicks(new Object[0]) < 15) {
            threshold += 0.31;
        }
        if (this.data.getPositionProcessor(new Object[0]).getSinceClimbTicks(new Object[0]) < 15) {
            threshold += 0.21;
        }
        if (this.data.getPositionProcessor(new Object[0]).getSinceEdgeTicks(new Object[0]) < 15) {
            threshold += 0.31;
        }
        if (this.data.getAttributeProcessor(new Object[0]).hasSpeedChanged(new Object[0])
                && this.data.getAttributeProcessor(new Object[0]).getSinceSpeedChangeTicks(new Object[0]) < 20) {
            threshold += 0.1;
        }
        if (this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.FARMLAND}})) {
            threshold += 0.05;
        }
        if (this.data.getPositionProcessor(new Object[0]).getSinceNearBlockTicks(new Object[0]) < 15
                && this.data.getPositionProcessor(new Object[0]).getSinceStepTicks(new Object[0]) < 15) {
            threshold += 0.35;
        }
        if (this.data.getPositionProcessor(new Object[0]).getSincePistonTicks(new Object[0]) < 20
                && this.data.getAttributeProcessor(new Object[0]).getSinceSpeedChangeTicks(new Object[0]) < 20) {
            threshold += 0.15;
        }
        double difference = deltaXZ - prediction;
        double movementSpeed = this.data.getAttributeProcessor(new Object[0]).getMovementSpeed(new Object[0]);
        double multiplier = this.data.getPositionProcessor(new Object[0]).isLastOnGround(new Object[0])
                && this.data.getPositionProcessor(new Object[0]).isOnGround(new Object[0]) ? 2.0 : 1.125;
        double maxSpeed = Math.max(0.2625, movementSpeed * multiplier);
        boolean invalid = difference > threshold && deltaXZ > maxSpeed;
        boolean exempt = this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.FLIGHT, ExemptType.TELEPORT, ExemptType.SLEEPING,
                ExemptType.GLIDING, ExemptType.RIPTIDE, ExemptType.WEB, ExemptType.CREATIVE,
                ExemptType.ENDER_PEARL, ExemptType.VEHICLE, ExemptType.WORLD_CHANGE,
                ExemptType.CHUNK, ExemptType.TELEPORT, ExemptType.HONEY, ExemptType.CHORUS_FRUIT}});
        if (invalid && !exempt) {
            if (this.increaseBuffer(new Object[0]) > this.maxBuffer) {
                String info = decodedStrings[0] + deltaXZ + decodedStrings[1] + difference + decodedStrings[2] + threshold;
                this.fail(new Object[]{failKey, info});
            }
            return;
        }
        this.decayBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    public static void setKey(String string2) {
        key = string2;
    }

    public static String getKey() {
        return key;
    }

    static {
        String[] stringArray = {"", "", ""};
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        SpeedE.setKey("");
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, Math.min(offset + chunkLength, length)).toCharArray();
            int position = 0;
            if (chars.length > 0) do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (34 ^ mask));
                position++;
            } while (position < chars.length);
            stringArray[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        decodedStrings = stringArray;
    }
}
