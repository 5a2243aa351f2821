/*
 * Flags a player who sends more than three start-digging packets with no arm-animation packet
 * between them. Each START_DIGGING action raises a per-instance counter and an arm animation
 * resets it, so the two packet paths share that counter. Beyond three, the inherited buffer grows
 * and a failure is reported once it exceeds maxBuffer; otherwise the buffer decays.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.protocol.player.DiggingAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = '6', complexType = "Nuker", description = "Invalid Block Dig packets.")
public class BadPackets6 extends AbstractCheck {
    /**
     * Start-dig packets seen since the last arm animation.
     */
    private int count;

    public BadPackets6(PlayerData data) {
        super(data);
        this.count = 0;
    }


    @Override
    public void handlePacket(Object[] args) {
        long key = (long)args[0];
        PacketEvent event = (PacketEvent)args[1];
        // Each inherited helper receives its own key derived from the incoming one.
        long diggingKey = key ^ 0x70f6463c2b21L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        long flyingKey = key ^ 0x15cc9f058c5bL;
        if (isDigging(new Object[]{diggingKey, event})) {
            final WrapperPlayClientPlayerDigging digging = this.data.getDiggingWrapper(new Object[0]);
            if (digging.getAction() == DiggingAction.START_DIGGING) {
                // Example: a fourth START_DIGGING with no swing makes count 4 and grows the
                // buffer; the third leaves count at 3 and decays it. Other digging actions change
                // neither count nor buffer.
                if (++this.count > 3) {
                    if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                        String info = STRING + this.count;
                        this.fail(new Object[]{failKey, info});
                    }
                } else {
                    decreaseBuffer(new Object[0]);
                }
            }
            // Digging packets return here, so they never reach the reset below.
            return;
        }
        if (isArmAnimation(new Object[]{event, flyingKey})) {
            this.count = 0;
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }
    private static final String STRING;
    static {
        // decodes the string by XOR-ing each character with a rotating key
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 105;
                    break;
            }
            // Each character is XOR-ed with 39 combined with a mask chosen by its position modulo
            // 7.
            chars[pos] = (char)(chars[pos] ^ (39 ^ mask));
            ++pos;
        } while (pos < chars.length);
        STRING = new String(chars).intern();
    }
}
