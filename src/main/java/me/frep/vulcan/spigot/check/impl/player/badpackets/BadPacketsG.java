/*
 * Fails a player whose held-item-change packet selects the same hotbar slot as the packet before
 * it. The last slot is kept per check instance. The held-item key is split into three parts before
 * it goes to isHeldItemChange. The fail info names both slots, using labels that the static
 * initializer builds into MESSAGES.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", description = "Invalid HeldItemSlot packet.", complexType = "Hotbar", type = 'G')
public class BadPacketsG extends AbstractCheck {

    public BadPacketsG(PlayerData playerData){
        super(playerData);
    }

    /**
     * Starts at -1, so the first packet is compared against -1.
     */
    private int lastSlot = -1;

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];

        // the key for the held item check is passed on in three parts
        final long heldItemKey = key ^ 0x6e3c9d5ba7ceL;
        // Top 16 bits. For a key of 0x0001000200000003 this gives 1.
        final int keyHigh = (int) (heldItemKey >>> 48);
        // The left shift drops the top 16 bits and the unsigned right shift keeps the next 16,
        // giving 2 in the same example.
        final int keyMiddle = (int) (heldItemKey << 16 >>> 48);
        // Low 32 bits, giving 3 in the example.
        final int keyLow = (int) (heldItemKey << 32 >>> 32);
        final long failKey = key ^ 0x4ccf9d8b02b1L;

        final String[] flowFlags = BadPacketsFlow.getFlags();

        // The short cast sign-extends the high part, while the char cast keeps the middle part
        // unsigned.
        if (flowFlags != null && !isHeldItemChange(new Object[]{(int) (short) keyHigh, event, (int) (char) keyMiddle, keyLow})) return;

        final int slot = data.getHeldItemWrapper(new Object[0]).getSlot();

        if (key > 0 && slot == lastSlot) {
            // MESSAGES[1] goes before the new slot and MESSAGES[0] before the previous one.
            final String err = MESSAGES[1] + slot + MESSAGES[0] + lastSlot;
            fail(new Object[]{failKey, err});
        }

        // Updated after the comparison, so the next packet is tested against this one.
        lastSlot = slot;
    }

    @Override
    public void handleEvent(Object[] args) {
    }


    private static final String[] MESSAGES;

    static {
        final String[] words = {"", ""};
        int counter = 0;

        final String packed = "";
        final int length = "".length();

        // Length of the first packed part. Each later length comes from the char that follows the
        // part before it.
        char partLength = '\n';
        int offset = -1;

        while (length > 0) {
            offset++;
            final char[] chars = packed.substring(offset, offset + partLength).toCharArray();

            for (int index = 0; index == 0 || index < chars.length; index++) {
                final int key;

                switch (index % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 108;
                        break;
                    case 4:
                        key = 76;
                        break;
                    case 5:
                        key = 112;
                        break;
                    default:
                        key = 85;
                        break;
                }

                // Each char is XORed with a key that cycles every seven positions, combined with a
                // fixed constant.
                chars[index] = (char) (chars[index] ^ (17 ^ key));
            }

            words[counter++] = new String(chars).intern();

            if ((offset += partLength) >= length) {
                break;
            }

            partLength = packed.charAt(offset);
        }

        MESSAGES = words;
    }
}
