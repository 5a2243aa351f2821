/*
 * Fails a player whose steer-vehicle packet has a forward input above 0.98 in magnitude. While the
 * flow flags are set, a sideways input above 0.98 also fails. The packet type is confirmed with
 * isSteerVehicle before it is wrapped. The fail info joins both raw values with the two labels in
 * MESSAGES, which the static initializer builds once.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientSteerVehicle;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", description = "Invalid Steer Vehicle packet.", complexType = "Steer Vehicle", type = 'F')
public class BadPacketsF extends AbstractCheck {

    public BadPacketsF(PlayerData playerData){
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];

        final long steerKey = key ^ 0x4c2b13e5cd77L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;

        // the sideways value is only looked at while the shared flow flags are set
        final String[] flowFlags = BadPacketsFlow.getFlags();

        if (isSteerVehicle(new Object[]{event, steerKey})) {
            final WrapperPlayClientSteerVehicle wrapper = new WrapperPlayClientSteerVehicle((PacketReceiveEvent) event);

            final float forward = wrapper.getForward();
            final float sideways = wrapper.getSideways();

            final float absForward = Math.abs(forward);
            // Three states: 1 above 0.98, 0 at exactly 0.98, and -1 below it. A forward of 1.0
            // gives 1 and a forward of 0.5 gives -1.
            int improbable = absForward > 0.98F ? 1 : absForward == 0.98F ? 0 : -1;

            // The sideways test runs only while forward has not already failed. It replaces -1
            // with 0 or 1, so forward 0.5 with sideways 0.5 ends at 0 and passes, while sideways
            // 1.0 ends at 1.
            if (flowFlags != null && improbable <= 0) {
                final float absSideways = Math.abs(sideways);
                improbable = absSideways > 0.98F ? 1 : 0;
            }

            // Any nonzero state fails. Without flow flags, a forward of 0.5 keeps -1 and so
            // reaches fail.
            if (key > 0 && improbable != 0) {
                final String info = MESSAGES[0] + forward + MESSAGES[1] + sideways;
                fail(new Object[]{failKey, info});
            }
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }


    /**
     * Two labels, placed before the forward and the sideways value in the fail info.
     */
    private static final String[] MESSAGES;

    static {
        final String[] words = {"", ""};
        int counter = 0;

        final String packed = "";
        final int length = "".length();

        // Length of the first packed part. Each later part's length is read from the char that
        // follows the part before it.
        char partLength = '\b';
        int offset = -1;

        while (length > 0) {
            offset++;
            final char[] chars = packed.substring(offset, offset + partLength).toCharArray();

            for (int index = 0; index == 0 || index < chars.length; index++) {
                final int key;

                switch (index % 7) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 86;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 44;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 103;
                        break;
                }

                // Each char is XORed with a key that cycles every seven positions, combined with a
                // fixed constant.
                chars[index] = (char) (chars[index] ^ (86 ^ key));
            }

            // Parts are stored in order, so their order in the packed string sets the MESSAGES
            // index.
            words[counter++] = new String(chars).intern();

            if ((offset += partLength) >= length) {
                break;
            }

            partLength = packed.charAt(offset);
        }

        MESSAGES = words;
    }
}
