package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.util.Vector3f;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = '5', complexType = "Scaffold", description = "Invalid Block place.")
public class BadPackets5 extends AbstractCheck {

    public BadPackets5(PlayerData data) {
        super(data);
    }


    @Override
    public void handlePacket(Object[] args) {
        long key = (long)args[0];
        PacketEvent event = (PacketEvent)args[1];
        long exemptKey = key ^ 0x367641b4665eL;
        long placeKey = key ^ 0x51322dc4d9d7L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        if (!isBlockPlace(new Object[]{event, placeKey})) {
            return;
        }
        final Vector3f cursorPosition = this.data.getBlockPlacement(new Object[0]).getCursorPosition();
        if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.CREATIVE, ExemptType.CLIENT_VERSION}})) {
            return;
        }
        final float x = cursorPosition.getX(), y = cursorPosition.getY(), z = cursorPosition.getZ();
        // the cursor position of a block placement must lie within the block (0..1 on each axis)
        if (x > 1 || y > 1 || z > 1 || x < 0 || y < 0 || z < 0) {
            final String info = STRINGS[2] + x + STRINGS[1] + y + STRINGS[0] + z;
            fail(new Object[]{failKey, info});
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }
    private static final String[] STRINGS;
    static {
        // decodes length-prefixed segments of the packed string, XOR-ing each character with a rotating key
        String[] decoded = {"", "", ""};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0003';
        int index = -1;
        while (packedLength > 0) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[pos] = (char)(chars[pos] ^ (15 ^ mask));
                ++pos;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }
}
