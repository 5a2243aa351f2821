package me.frep.vulcan.spigot.check.impl.movement.boatfly;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.Vulcan;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Boat;
import org.bukkit.event.Event;

@CheckInfo(name = "Boat Fly", type = 'C', complexType = "Hover", description = "Hovering in a boat.")
public class BoatFlyC extends AbstractCheck {

    public BoatFlyC(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] objects) {
        long key = (long) objects[0];
        PacketEvent packetEvent = (PacketEvent) objects[1];

        // Derived keys handed on to the base check calls
        long checkKey = key ^ 0x5e8b7da09fefL;
        long failKey = key ^ 0x4ccf9d8b02b1L;

        if (!isVehicleMove(new Object[]{packetEvent, checkKey}))
            return;

        if (ServerUtil.isIncompatible(new Object[0]))
            return;

        if (data.getPlayer(new Object[0]) == null)
            return;

        boolean inBoat = data.getPlayer(new Object[0]).getVehicle() instanceof Boat;

        if (data.getPositionProcessor(new Object[0]).getVehicleTicks(new Object[0]) <= 10)
            return;

        if (!inBoat)
            return;

        Boat boat = (Boat) data.getPlayer(new Object[0]).getVehicle();

        if (Vulcan.INSTANCE.getTrackedEntities().containsKey(boat.getEntityId()))
            return;

        double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        double deltaYChange = Math.abs(deltaY - data.getPositionProcessor(new Object[0]).getLastDeltaY(new Object[0]));
        int airTicks = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);

        boolean hovering = deltaY > -0.05 && deltaYChange < 0.025 && airTicks > 5;

        if (data.getPositionProcessor(new Object[0]).isInLiquid(new Object[0]))
            return;

        if (ServerUtil.supportsGravity(new Object[0]) && !boat.hasGravity())
            return;

        boolean
                recentTeleport = data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 50,
                recentVelocity = data.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]) < 50,
                recentCollision = data.getPositionProcessor(new Object[0]).getSinceCollisionTicks(new Object[0]) < 50,
                recentSlime = data.getPositionProcessor(new Object[0]).getSinceSlimeTicks(new Object[0]) < 50,
                recentIce = data.getPositionProcessor(new Object[0]).getSinceIceTicks(new Object[0]) < 50;
        int nearbyBoats = data.getPositionProcessor(new Object[0]).getNearbyBoatCount(new Object[0]);

        if (hovering && !recentTeleport && !recentVelocity && !recentCollision && !recentSlime && !recentIce
                && nearbyBoats == 1) {
            if (increaseBuffer(new Object[0]) > maxBuffer)
                fail(new Object[]{failKey, strings[0] + deltaYChange + strings[1] + deltaY});
            return;
        }

        decreaseBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(Object[] objects) {
        ((Long) objects[0]).longValue();
        Event event = (Event) objects[1];
    }

    private static int flowState;

    public static void setFlowState(int state) {
        flowState = state;
    }

    public static int getFlowState() {
        return flowState;
    }

    public static int flowMarker() {
        int state = getFlowState();
        if (state == 0) {
            return 84;
        }
        return 0;
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // Decoded parts of the failure message
    private static final String[] strings;

    static {
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        setFlowState(0);
        int offset = -1;
        while (true) {
            if (encodedLength == 0) { strings = decoded; break; }
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // XOR every character with 68 and a rotating seven-value key
            do {
                int keyPart;
                switch (position % 7) {
                    case 0:
                        keyPart = 66;
                        break;
                    case 1:
                        keyPart = 88;
                        break;
                    case 2:
                        keyPart = 3;
                        break;
                    case 3:
                        keyPart = 115;
                        break;
                    case 4:
                        keyPart = 23;
                        break;
                    case 5:
                        keyPart = 56;
                        break;
                    default:
                        keyPart = 103;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (68 ^ keyPart));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            strings = decoded;
            break;
        }
    }

}
