/*
 * Flags sharp rotations in the movement packets right after a quick bridging block placement.
 * handleEvent runs on each non-cancelled placement: it records whether the placement counts as
 * bridging, stores the gap since the previous placement and resets the packet counter.
 * handlePacket counts each flying packet after that. Only the first two packets after a bridging
 * placement less than 400 ms after the previous one are tested: a large pitch and yaw change
 * raises a buffer, and any other rotation lowers it.
 */
package me.frep.vulcan.spigot.check.impl.player.scaffold;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlaceUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;

@CheckInfo(
        name = "Scaffold",
        type = 'E',
        complexType = "Rotations [2]",
        experimental = false,
        description = "Invalid rotations."
)
public class ScaffoldE extends AbstractCheck {
    /**
     * Starts at 0, so the first placement's delay equals the full clock value and never passes the
     * 400 ms gate.
     */
    private long lastPlaceTime;
    private long placeDelay;
    private boolean lastResult;
    /**
     * Incremented before the gate, so only streak values 1 and 2 reach the rotation test.
     */
    private int streak;

    public ScaffoldE(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];
        long flyingKey = key ^ 0x7fb85bbb59b8L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        if (!isFlying(new Object[] { flyingKey, event })) {
            return;
        }
        streak++;
        // Only the first movement packets after a quick placement are checked
        if (streak >= 3 || !lastResult || placeDelay >= 400L) {
            return;
        }
        final float deltaPitch = this.data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        final float deltaYaw = this.data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        // Both limits must be exceeded: yaw 120 with pitch 10 raises the buffer, while yaw 120
        // with pitch 5 lowers it.
        if (deltaPitch > 8.0f && deltaYaw > 100.0f) {
            // A report needs the buffer above maxBuffer, so one sharp turn alone only adds to the
            // buffer.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                // Reports the yaw delta after strings[1] and the pitch delta after strings[0].
                fail(new Object[] { failKey, ScaffoldE.strings[1] + deltaYaw + ScaffoldE.strings[0] + deltaPitch });
            }
        } else {
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(final Object[] args) {
        final long key = (Long) args[0];
        final Event event = (Event) args[1];
        final long placeKey = key ^ 0x223ba16a53baL;
        if (!(event instanceof BlockPlaceEvent)) {
            return;
        }
        final BlockPlaceEvent placeEvent = (BlockPlaceEvent) event;
        if (placeEvent.isCancelled()) {
            return;
        }
        this.lastResult = PlaceUtil.isBridging(new Object[] { placeKey, placeEvent });
        // Taken before lastPlaceTime is updated, so it is the gap to the previous placement:
        // placements at 1000 and 1300 give 300.
        this.placeDelay = System.currentTimeMillis() - this.lastPlaceTime;
        this.streak = 0;
        this.lastPlaceTime = System.currentTimeMillis();
    }

	private final static String[] strings;

	// Decodes the check's message strings
	static {
		String[] decoded = {"", ""};
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\f';
		int offset = -1;
		while (true) {
			if (encodedLength == 0) { strings = decoded; break; }
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int position = 0;
			do {
				int mask;
				// Each char is XORed with 61 combined with a mask picked by its position modulo 7.
				switch (position % 7) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 45;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 19;
						break;
					default:
						mask = 10;
						break;
				}
				chars[position] = (char) (chars[position] ^ (61 ^ mask));
				position++;
			} while (position < chars.length);
			decoded[index++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			strings = decoded;
			break;
		}
	}
}
