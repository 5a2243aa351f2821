/*
 * Inspects a player's vehicle movement packets while they ride a boat and reports upward movement
 * that exceeds a threshold while the recorded liquid, ground, air and block-contact counters match
 * a set pattern. Each matching packet increases a buffer and each non-matching one decays it. A
 * failure is reported only once the buffer exceeds maxBuffer. The message is built from two
 * decoded text fragments plus the measured values, and the player can optionally be ejected from
 * the boat.
 */
package me.frep.vulcan.spigot.check.impl.movement.boatfly;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.Vulcan;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Boat;
import org.bukkit.event.Event;

@CheckInfo(name = "Boat Fly", type = 'B', complexType = "Vertical", description = "Moving too quickly horizontally.")

public class BoatFlyB extends AbstractCheck {

    /**
     * Filled once by the static block and read only when building the failure message: index 0
     * goes before deltaY and index 1 goes before newY.
     */
    private static final String[] strings;

    // Decodes the check's message fragments
    static {
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int salt;
                    // Each character is XORed with 82 ^ salt, and the salt cycles through seven
                    // values by position. For example, position 8 gives 8 % 7 = 1, so the salt is
                    // 9 and the mask is 82 ^ 9 = 91.
                    switch (pos % 7) {
                        case 0:
                            salt = 117;
                            break;
                        case 1:
                            salt = 9;
                            break;
                        case 2:
                            salt = 122;
                            break;
                        case 3:
                            salt = 56;
                            break;
                        case 4:
                            salt = 73;
                            break;
                        case 5:
                            salt = 106;
                            break;
                        default:
                            salt = 75;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (82 ^ salt));
                    pos++;
                    decode = false;
                    continue;
                }
                if (length <= pos) {
                    break;
                }
                decode = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            // The character that follows each chunk gives the length of the next chunk.
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public BoatFlyB(PlayerData playerData) {

        super(playerData);

    }

    @Override
    public void handlePacket(Object[] args) {

        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Each helper call receives its own key, made by XORing the incoming key with a fixed
        // constant.
        long movementKey = key ^ 0x5e8b7da09fefL;
        long exemptKey = key ^ 0x367641b4665eL;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        // Only vehicle movement packets are checked, and every other packet returns here.
        if (!(isVehicleMove(new Object[]{event, movementKey})))
            return;
        if ((ServerUtil.isIncompatible(new Object[0])) || (data.getPlayer(new Object[0]) == null))
            return;
        boolean entry = data.getPlayer(new Object[0]).getVehicle() instanceof Boat;

        int transPackets = data.getPositionProcessor(new Object[0]).getVehicleTicks(new Object[0]);

        // The check waits until the vehicle tick count is above 10, so a count of 10 returns and a
        // count of 11 goes on.
        if (transPackets <= 10) {

            return;

        }
        if (entry) {

            Boat boat = (Boat) data.getPlayer(new Object[0]).getVehicle();

            double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);

            double newY = data.getPositionProcessor(new Object[0]).getNewY(new Object[0]);

            // Each of these flags is 1 when its counter is under 100 and 0 otherwise, so the
            // condition below compares each counter with 100 rather than using its raw value.
            int airTicks = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]) < 100 ? 1 : 0;

            int groundTicks = data.getPositionProcessor(new Object[0]).getGroundTicks(new Object[0]) < 100 ? 1 : 0;

            int slimeTicks = data.getPositionProcessor(new Object[0]).getSinceSlimeTicks(new Object[0]) < 100 ? 1 : 0;

            int iceTicks = data.getPositionProcessor(new Object[0]).getSinceIceTicks(new Object[0]) < 100 ? 1 : 0;

            int bubbleColumnTicks = data.getPositionProcessor(new Object[0]).getBubbleColumnTicks(new Object[0]) < 100 ? 1 : 0;

            int liquidTicks = data.getPositionProcessor(new Object[0]).getSinceLiquidTicks(new Object[0]) < 100 ? 1 : 0;

            if ((key > 0L) && (boat == null)) {

                return;

            }
            // Boats without gravity are skipped, but only on servers that support the gravity
            // flag.
            if ((ServerUtil.supportsGravity(new Object[0])) && (!(boat.hasGravity()))) {

                return;

            }
            // Boats whose entity id is in the plugin's tracked-entity map are not checked.
            if (Vulcan.INSTANCE.getTrackedEntities().containsKey(boat.getEntityId())) {

                return;

            }
            if (data.getPositionProcessor(new Object[0]).isExempt(new Object[0])) {

                return;

            }

            double motionThreshold = 0.25;

            if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.WATERLOGGED}})) {

                // A waterlogged exemption raises the limit from 0.25 to 0.45.
                motionThreshold += 0.2;

            }

            // Example: deltaY 0.3, newY 0.0, liquid contact within the last 100 ticks, and the
            // ground, air, slime, ice and bubble-column counters all at 100 or more. This raises
            // the buffer. With the waterlogged exemption, 0.3 is not above 0.45, so the buffer
            // decays instead.
            if ((deltaY > motionThreshold) && (newY > -0.05) && (groundTicks == 0) && (slimeTicks == 0) && (iceTicks == 0) && (airTicks == 0) && (bubbleColumnTicks == 0) && (liquidTicks == 1)) {

                // The buffer must exceed maxBuffer before a failure is reported, so a single
                // matching packet does not fail.
                if (increaseBuffer(new Object[0]) > maxBuffer) {

                    String message = strings[0] + deltaY + strings[1] + newY;
                    fail(new Object[]{failKey, message});

                    if (Config.ejectFromVehicle)
                        Bukkit.getScheduler().runTask(Vulcan.INSTANCE.getPlugin(), () -> data.getPlayer(new Object[0]).leaveVehicle());

                }

            } else {

                // Any checked packet that does not meet the condition lowers the buffer.
                decayBuffer(new Object[0]);

            }

        }
    }

    @Override
    public void handleEvent(Object[] args) {

        long key = (Long) args[0];

        Event event = (Event) args[1];
    }

}
