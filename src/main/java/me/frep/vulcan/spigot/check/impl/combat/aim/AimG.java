/*
 * Flags rotations that turn far sideways with almost no vertical change while fighting another
 * player, using a buffer so one odd rotation does not fail. Each packet must be a rotation that
 * follows a recent attack on a tracked player. It is then tested against fixed yaw, pitch and
 * distance thresholds. Matches raise the buffer and non-matches lower it. The keys passed to each
 * helper come from XORing the incoming key with a fixed constant.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptProcessor;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.VulcanPlugin;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'G', complexType = "Ratio", description = "Too large yaw change.")
public class AimG extends AbstractCheck {
    private static final String[] labels;

    // XOR-decoded string table
    static {
        String[] decoded = {"", ""};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is nine chars long; after each chunk, the char that follows gives the
        // next chunk's length, and the loop ends once the position passes the packed length.
        char partLength = '\t';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, Math.min(position + partLength, packedLength)).toCharArray();
            int index = 0;
            while (index < chars.length) {
                int keyPart;
                switch (index % 7) {
                    case 0:
                        keyPart = 42;
                        break;
                    case 1:
                        keyPart = 50;
                        break;
                    case 2:
                        keyPart = 9;
                        break;
                    case 3:
                        keyPart = 15;
                        break;
                    case 4:
                        keyPart = 61;
                        break;
                    case 5:
                        keyPart = 34;
                        break;
                    default:
                        keyPart = 21;
                        break;
                }
                // Each char is XORed with 15 combined with a key part chosen by its index within
                // the chunk, so the key repeats every seven chars.
                chars[index] = (char) (chars[index] ^ (15 ^ keyPart));
                index++;
            }
            // Chunks fill the array in order, so the first two become the two labels used in the
            // failure message.
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    public AimG(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        long requirementKey = key ^ 0x25a1172fbc14L;
        long packetKey = key ^ 0x6a8922fa6da5L;
        long exemptKey = key ^ 0x18b2fde36669L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        if (!isRotation(new Object[]{packetKey, event})) {
            return;
        }
        // Anything other than a recent attack returns early, so neither buffer change happens and
        // the buffer keeps its value.
        if (!hasAttackedWithin(new Object[]{2, requirementKey})) {
            return;
        }
        float deltaYaw = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        float deltaPitch = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        float pitch = data.getRotationProcessor(new Object[0]).getPitch(new Object[0]);
        double distance = data.getCombatProcessor(new Object[0]).getDistance(new Object[0]);
        Entity target = data.getCombatProcessor(new Object[0]).getTarget(new Object[0]);
        if (!(target instanceof Player)) {
            return;
        }
        Player player = (Player) target;
        PlayerData targetData = VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(new Object[]{player});
        // A target with no tracked data is skipped, because the vehicle exemption is read from the
        // target's own data.
        if (targetData == null) {
            return;
        }
        ExemptProcessor exemptProcessor = targetData.getExemptProcessor(new Object[0]);
        boolean vehicle = exemptProcessor.isExempt(new Object[]{ExemptType.VEHICLE, exemptKey});
        // Example: yaw change 20, pitch change 0.05, pitch 30, distance 2.5 matches; a pitch
        // change of exactly 0.1 does not, since the comparison is strict.
        boolean invalid = deltaYaw > 15.0F && deltaPitch < 0.1 && Math.abs(pitch) < 65.0F && distance > 1.0;
        if (invalid && !vehicle) {
            // Failure needs the value returned after the increase to be strictly above maxBuffer.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                fail(new Object[]{failKey, labels[0] + deltaYaw + labels[1] + deltaPitch});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        ((Long) args[0]).longValue();
        Event event = (Event) args[1];
    }
}
