/*
 * Flags a block placement sent within 5 ms after a movement packet when the next movement packet
 * then arrives 40 to 100 ms later. Movement packets set the reference time and settle any pending
 * placement. Block-place packets only mark a placement as pending. The buffer inherited from
 * AbstractCheck grows on each gap inside the window and shrinks on gaps outside it. A failure is
 * reported once the buffer passes maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'M', complexType = "Post BlockPlace", description = "Post BlockPlace packets.")
public class BadPacketsM extends AbstractCheck {

    public BadPacketsM(PlayerData data) {
        super(data);
    }

    /**
     * Time of the latest movement packet in milliseconds. Only the movement branch sets it, so
     * both deltas measure time since the last movement packet.
     */
    private long lastTime = 0L;
    /**
     * Set by a placement that closely follows a movement packet. The next movement packet that
     * passes the exemptions consumes it and clears it.
     */
    private boolean recentlyPlaced = false;
    /**
     * Built once in the static block. Entries 0 and 1 are matched against the off-hand and
     * main-hand item type names, and entry 2 prefixes the failure detail. An empty entry turns off
     * its item match.
     */
    private static final String[] STRINGS;

    static {
        String[] decoded = {"", "", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 6;
        int index = -1;
        while (encodedLength > 0) {
            index++;
            char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 61;
                        break;
                    case 4:
                        key = 63;
                        break;
                    case 5:
                        key = 79;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (91 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            // each following segment is prefixed by its length
            if ((index += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // each callee expects its own key derived from the caller's key
        long flyingKey = key ^ 0x7fb85bbb59b8L;
        long exemptKey = key ^ 0x367641b4665eL;
        long placeKey = key ^ 0x51322dc4d9d7L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        if (isFlying(new Object[]{flyingKey, event})) {
            long delta = System.currentTimeMillis() - lastTime;
            boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.CREATIVE, ExemptType.SPECTATOR, ExemptType.WEB, ExemptType.LIQUID, ExemptType.EMPTIED_BUCKET}});
            if (data.getPlayer(new Object[0]) == null) {
                return;
            }
            // Players in their first 50 ticks, or holding a matching item in either hand, skip the
            // timing test. The off-hand is read only when the server supports it.
            boolean itemExempt = data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 50
                    || !STRINGS[1].isEmpty() && data.getPlayer(new Object[0]).getItemInHand().getType().toString().contains(STRINGS[1])
                    || (!STRINGS[0].isEmpty() && ServerUtil.isOffHandSupported(new Object[0])
                    && data.getPlayer(new Object[0]).getInventory().getItemInOffHand().getType().toString().contains(STRINGS[0]));
            if (recentlyPlaced && !exempt && !itemExempt) {
                // Example: movement at 0 ms, a place at 3 ms and the next movement at 70 ms give a
                // delta of 70, so the buffer grows. A gap of 120 ms would shrink it instead.
                if (delta > 40L && delta < 100L) {
                    if (increaseBuffer(new Object[0]) > maxBuffer) {
                        fail(new Object[]{failKey, STRINGS[2] + delta});
                    }
                } else {
                    decreaseBuffer(new Object[0]);
                }
                // Cleared whether or not the gap was flagged, so each placement is judged only
                // against the one movement packet that follows it.
                recentlyPlaced = false;
            }
            lastTime = System.currentTimeMillis();
            return;
        }
        // Reached only for packets that are not movement packets.
        boolean placed = isBlockPlace(new Object[]{event, placeKey});
        if (placed) {
            long delta = System.currentTimeMillis() - lastTime;
            // a block place arriving right after a movement packet
            if (delta < 5L) {
                recentlyPlaced = true;
            }
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
