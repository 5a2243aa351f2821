/*
 * Flags attacks on players made while the attacker is not facing the target. An attack packet
 * records the target, and the next movement packet measures the horizontal angle between the
 * attacker's yaw and the direction to that target. The angle is compared with a configured limit,
 * and a buffer of suspicious hits decides when to fail. The attacked and target fields carry this
 * state between the two packets, so each attack is scored on the first movement packet after it. A
 * second attack before that packet overwrites the recorded target.
 */
package me.frep.vulcan.spigot.check.impl.combat.hitbox;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptProcessor;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.VulcanPlugin;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.util.Vector;

@CheckInfo(name = "Hitbox", type = 'B', complexType = "Simple", description = "Attacked while not looking at target.")
public class HitboxB extends AbstractCheck {

    /**
     * Static, so it is shared by every instance of this check; the static initialiser sets it to
     * false.
     */
    private static boolean flowFlag;
    /**
     * Filled by the static initialiser; index 1 goes before the angle and index 0 before the
     * distance in the failure message.
     */
    private static final String[] STRINGS;

    public HitboxB(PlayerData data) {
        super(data);
    }

    /**
     * Set by an attack packet and cleared at the end of the following movement packet.
     */
    private boolean attacked;
    private Player target;

    @Override
    public void handlePacket(Object[] params) {
        long key = (Long) params[0];
        PacketEvent event = (PacketEvent) params[1];

        // Each helper call below gets its own key, derived from the incoming key by XOR.
        long flyingKey = key ^ 0x7fb85bbb59b8L;
        long vehicleKey = key ^ 0x287a99a02f41L;
        long exemptKey = key ^ 0x367641b4665eL;
        long useEntityKey = key ^ 0x52104984aac5L;
        long failKey = key ^ 0x4ccf9d8b02b1L;

        if (isInteractEntity(new Object[]{useEntityKey, event})) {
            final WrapperPlayClientInteractEntity wrapper = data.getInteractEntityWrapper(new Object[0]);

            // Interactions other than attacks return here and leave any pending attack untouched.
            if (wrapper.getAction() != WrapperPlayClientInteractEntity.InteractAction.ATTACK) {
                return;
            }

            // Remember whether the attacked entity is a player; checked on the next movement packet
            this.attacked = data.getCombatProcessor(new Object[0]).getTarget(new Object[0]) instanceof Player;
            // Null whenever the attacked entity is not a player, so the movement branch skips
            // scoring.
            this.target = this.attacked ? (Player) data.getCombatProcessor(new Object[0]).getTarget(new Object[0]) : null;
            return;
        }

        if (!isFlying(new Object[]{flyingKey, event})) {
            return;
        }

        if (this.attacked) {

            if (this.target != null) {
                PlayerData targetData = VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(new Object[]{this.target});

                // This return skips the reset at the end, so the attack stays pending until a
                // later movement packet finds the target's data.
                if (targetData == null) return;

                double deltaX = targetData.getPositionProcessor(new Object[0]).getX(new Object[0])
                        - data.getPositionProcessor(new Object[0]).getX(new Object[0]);
                double deltaZ = targetData.getPositionProcessor(new Object[0]).getZ(new Object[0])
                        - data.getPositionProcessor(new Object[0]).getZ(new Object[0]);

                // Horizontal look direction from the player's yaw
                float yaw = data.getRotationProcessor(new Object[0]).getYaw(new Object[0]);
                // Converts the yaw to radians: yaw 0 gives direction (0, 0.5) along +Z, and yaw 90
                // gives (-0.5, 0). The 0.5 factor does not change the measured angle.
                double directionX = (-Math.sin(yaw * 3.1415927F / 180.0F) * 1.0 * 0.5);
                double directionZ = (Math.cos(yaw * 3.1415927F / 180.0F) * 1.0 * 0.5);

                final Vector direction = new Vector(directionX, 0.0, directionZ);
                final Vector offset = new Vector(deltaX, 0.0, deltaZ);

                final double distance = data.getCombatProcessor(new Object[0]).getDistance(new Object[0]);
                // Both vectors have Y set to zero, so only horizontal misalignment counts;
                // Vector.angle yields radians from 0 to pi, which become 0 to 180 degrees.
                final double angle = Math.toDegrees(offset.angle(direction));

                // Get the maximum acceptable angle
                double maxAngle = Config.MAX_HITBOX_ANGLE;

                final ExemptProcessor exemptProcessor = targetData.getExemptProcessor(new Object[0]);

                // Vehicle and boat exemptions are read from the target's data, while the next line
                // checks the attacker's own exemptions.
                final boolean vehicle = exemptProcessor.isExempt(new Object[]{vehicleKey, new ExemptType[]{ExemptType.VEHICLE, ExemptType.BOAT}});
                final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.CREATIVE, ExemptType.VEHICLE, ExemptType.DEATH}});

                // On a modern server, hits closer than 0.3 blocks are never scored; on other
                // versions the cutoff is 0.8.
                final double minDistance = ServerUtil.isModernVersion(new Object[0]) ? 0.3 : 0.8;

                final boolean farEnough = distance > minDistance;

                // Allow a wider angle at close range
                if (distance < 1.0) {
                    // For example, a configured limit of 30 becomes 30.45 degrees for targets
                    // under one block away.
                    maxAngle += 0.45;
                }

                final boolean invalidAngle = angle > maxAngle;

                // All five conditions must hold. Any hit that fails one of them lowers the buffer,
                // including hits at 10 blocks or more.
                if (invalidAngle && farEnough && distance < 10.0 && !exempt && !vehicle) {
                    // A failure is reported only when the raised buffer goes above maxBuffer.
                    if (increaseBuffer(new Object[0]) > maxBuffer) {
                        fail(new Object[]{failKey, STRINGS[1] + angle + STRINGS[0] + distance});
                    }
                } else {
                    decreaseBuffer(new Object[0]);
                }
            }
        }

        this.attacked = false;
    }

    @Override
    public void handleEvent(Object[] params) {
        ((Long) params[0]).longValue();
        Event event = (Event) params[1];
    }

    public static void setFlowFlag(boolean value) {
        flowFlag = value;
    }

    public static boolean getFlowFlag() {
        return flowFlag;
    }

    public static boolean isFlowFlagClear() {
        return !getFlowFlag();
    }

    static {
        String[] decoded = {"", ""};
        int index = 0;
        setFlowFlag(false);
        String data = "";
        int dataLength = data.length();
        // The first chunk is ten characters long; after each chunk, the character that follows it
        // gives the next chunk's length.
        char chunkLength = '\n';
        int offset = -1;
        while (true) {
            if (dataLength == 0) break;
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // Each character is XORed with a position-dependent mask
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                // Each character is XORed with 77 and with one of seven masks, chosen by its
                // position in the chunk.
                chars[position] = (char) (chars[position] ^ (77 ^ mask));
                position++;
            } while (position < chars.length);
            // Each decoded chunk is interned and stored in the next slot of the array.
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }
}
