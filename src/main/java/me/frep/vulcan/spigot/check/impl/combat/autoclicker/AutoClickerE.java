/*
 * Gathers click delays for this player and flags clicking whose timing varies too little. Only
 * arm-animation packets from players without an AUTOCLICKER exemption are counted. A delay over
 * 5000 empties the batch instead of being stored. When the batch reaches 50, its variance is
 * divided by 1000 and compared with 28.2. The result raises or lowers the buffer, and the batch is
 * then emptied.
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

@CheckInfo(name = "Auto Clicker", type = 'E', complexType = "Variance", description = "Too low variance.")
public class AutoClickerE extends AbstractCheck {

    /**
     * Holds the current batch of delays, never more than 50, since the batch is cleared when it
     * reaches that size.
     */
    private final Deque<Long> intervals = Lists.newLinkedList();

    public AutoClickerE(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // each callee expects its own key derived from the incoming one
        long varianceKey = key ^ 0x5cd9c9e0ed8bL;
        long exemptKey = key ^ 0x367641b4665eL;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        long clickKey = key ^ 0x15cc9f058c5bL;

        // The click test comes before the exemption test, so non-click packets return early and
        // the exemption is never checked for them.
        if (!isArmAnimation(new Object[]{event, clickKey})) return;
        else if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.AUTOCLICKER}})) return;

        long delay = this.data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

        // A pause over 5000 discards the partial batch and the long delay itself, so a break never
        // enters a batch.
        if (delay > 5000L) {
            intervals.clear();
        } else {
            intervals.add(delay);

            if (intervals.size() == 50) {
                // Scaling by 1000 sets the units of the 28.2 threshold: a raw variance of 20000
                // gives 20, which is below the threshold, while 30000 gives 30, which is not.
                double variance = MathUtil.getVariance(new Object[]{intervals, varianceKey}) / 1000;

                if (variance < 28.2) {
                    // A flag needs the buffer to climb past maxBuffer, so one low-variance batch
                    // alone may not flag, and any batch at or above 28.2 lowers the buffer.
                    if (increaseBuffer(new Object[0]) > maxBuffer) {
                        fail(new Object[]{failKey, messagePrefix + variance});
                    }
                } else {
                    decreaseBuffer(new Object[0]);
                }

                // Clearing after every evaluation makes the batches disjoint groups of 50, not a
                // sliding window.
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
                    charKey = 81;
                    break;
                case 1:
                    charKey = 51;
                    break;
                case 2:
                    charKey = 124;
                    break;
                case 3:
                    charKey = 20;
                    break;
                case 4:
                    charKey = 115;
                    break;
                case 5:
                    charKey = 107;
                    break;
                default:
                    charKey = 67;
                    break;
            }
            // Each char is XORed with 1 ^ charKey, where charKey is picked from seven values by
            // index modulo 7.
            chars[index] = (char) (chars[index] ^ (1 ^ charKey));
        }
        messagePrefix = new String(chars).intern();
    }
}
