package me.frep.vulcan.spigot.check.impl.movement.nosaddle;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.Vulcan;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Horse;
import org.bukkit.inventory.ItemStack;

@CheckInfo(name = "No Saddle", type = 'A', complexType = "Spoof", description = "Controlling an entity without a saddle.")
public class NoSaddleA extends AbstractCheck {
    private static String[] flowToken;
    private static final String[] messages;

    static {
        // Decodes the message fragments used in the fail info
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        setFlowToken(new String[1]);
        int position = -1;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (95 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        messages = decoded;
    }

    public NoSaddleA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        long packetKey = key ^ 0x5e8b7da09fefL;
        long failKey = key ^ 0x4ccf9d8b02b1L;

        if (!isVehicleMove(new Object[]{event, packetKey})) {
            return;
        }
        if (ServerUtil.isLegacy(new Object[0])) {
            return;
        }

        Object mount = data.getPlayer(new Object[0]);
        if (mount != null) {
            mount = data.getPlayer(new Object[0]).getVehicle();
        }
        boolean ridingHorse = mount instanceof Horse;

        double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);

        if (ridingHorse) {
            Horse vehicle = (Horse) data.getPlayer(new Object[0]).getVehicle();
            if (vehicle == null || vehicle.isLeashed()) {
                return;
            }

            double maxSpeed = vehicle.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() * 2.5 + 0.1;
            ItemStack saddle = vehicle.getInventory().getSaddle();
            double speedDifference = maxSpeed - deltaXZ;

            boolean invalid = saddle == null && speedDifference < 0.3 && deltaXZ > 0.15;
            int vehicleTicks = data.getPositionProcessor(new Object[0]).getVehicleTicks(new Object[0]);

            if (invalid && vehicleTicks > 5) {
                if (increaseBuffer(new Object[0]) > maxBuffer) {
                    String info = NoSaddleA.messages[0] + speedDifference + NoSaddleA.messages[1] + deltaXZ;
                    fail(new Object[]{failKey, info});
                    if (Config.dismountOnNoSaddle) {
                        Bukkit.getScheduler()
                                .runTask(Vulcan.INSTANCE.getPlugin(), () -> data.getPlayer(new Object[0]).leaveVehicle());
                    }
                }
                return;
            }

            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    public static void setFlowToken(String[] token) {
        flowToken = token;
    }

    public static String[] getFlowToken() {
        return flowToken;
    }
}
