/*
 * Gathers click delays for this player and flags clicking whose timing is skewed. Only
 * arm-animation packets from players without an AUTOCLICKER exemption are counted. Each delay goes
 * into a batch, and a delay over 5000 throws the batch away instead. When a batch reaches 50, its
 * skewness is compared with -0.01. That result raises or lowers the buffer, and the batch is then
 * emptied.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.google.common.collect.Lists;

import java.util.Deque;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Auto Clicker", type = 'D', complexType = "Skewness", description = "Too low skewness values.")
public class AutoClickerD extends AbstractCheck {

    /**
     * Holds the current batch of delays. Because it is cleared on reaching 50, it never holds more
     * than 50.
     */
    private final Deque<Long> intervals = Lists.newLinkedList();

    public AutoClickerD(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // each callee expects its own key derived from the incoming one
        long exemptKey = key ^ 0x367641b4665eL;
        long skewnessKey = key ^ 0x7fa6f7464acL;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        long clickKey = key ^ 0x15cc9f058c5bL;

        // Packets that are not arm animations return before the exemption check runs, so only
        // clicks ever reach the exemption lookup.
        if (!isArmAnimation(new Object[]{event, clickKey})) return;
        else if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.AUTOCLICKER}})) return;

        long delay = this.data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

        // A long pause drops the partial batch, and the long delay itself is not stored, so the
        // next batch starts fresh.
        if (delay > 5000L) {
            intervals.clear();
        } else {
            intervals.add(delay);

            // The size is checked after each add, so the 50th delay triggers the evaluation.
            if (intervals.size() == 50) {
                double skewness = MathUtil.getSkewness(new Object[]{intervals, skewnessKey});

                // One skewed batch only raises the buffer. A flag needs the value returned by
                // increaseBuffer to exceed maxBuffer, while any batch at or above -0.01 lowers it
                // again.
                if (skewness < -0.01) {
                    if (increaseBuffer(new Object[0]) > maxBuffer) {
                        fail(new Object[]{failKey, messagePrefix + skewness});
                    }
                } else {
                    decreaseBuffer(new Object[0]);
                }

                // The batch is cleared whatever the outcome, so batches of 50 never overlap.
                intervals.clear();
            }
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        long key = (Long) args[0];
        Event event = (Event) args[1];
    }

    private static final String messagePrefix;

    static {
        // the prefix is stored XOR-encoded, keyed by each char's position
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int charKey;
            switch (index % 7) {
                case 0:
                    charKey = 31;
                    break;
                case 1:
                    charKey = 41;
                    break;
                case 2:
                    charKey = 52;
                    break;
                case 3:
                    charKey = 35;
                    break;
                case 4:
                    charKey = 121;
                    break;
                case 5:
                    charKey = 59;
                    break;
                default:
                    charKey = 1;
                    break;
            }
            // Each char is XORed with 24 ^ charKey, where charKey cycles through seven values by
            // index modulo 7.
            chars[index] = (char) (chars[index] ^ (24 ^ charKey));
        }
        messagePrefix = new String(chars).intern();
    }
}
