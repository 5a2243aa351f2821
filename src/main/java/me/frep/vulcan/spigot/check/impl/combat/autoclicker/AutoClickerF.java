/*
 * Gathers click delays for this player and flags a batch whose delays repeat too much. Only
 * arm-animation packets from players without an AUTOCLICKER exemption are counted. A delay over
 * 5000 empties the batch instead of being added. When the batch reaches 50 delays,
 * MathUtil.getDistinct scores it, and a score below 13 raises the buffer. Any other score lowers
 * the buffer, and the batch is emptied either way.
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

@CheckInfo(name = "Auto Clicker", type = 'F', complexType = "Distinct", description = "Not enough distinct values.")
public class AutoClickerF extends AbstractCheck {

    /**
     * Holds the delays of the current batch, which may repeat, never more than 50, because the
     * batch is cleared when it reaches that size.
     */
    private final Deque<Long> distinctValues = Lists.newLinkedList();

    public AutoClickerF(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // each callee expects its own key derived from the incoming one
        long exemptKey = key ^ 0x367641b4665eL;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        long clickKey = key ^ 0x15cc9f058c5bL;

        if (!isArmAnimation(new Object[]{event, clickKey})) return;
        else if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.AUTOCLICKER}})) return;

        long delay = this.data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

        // A gap over 5000 resets the batch without storing that gap, so pauses never count toward
        // the 50.
        if (delay > 5000L) {
            distinctValues.clear();
        } else {
            distinctValues.add(delay);

            if (distinctValues.size() == 50) {
                // Unlike the other statistics, getDistinct is called without a derived key, which
                // is why no such key is computed above.
                int distinct = MathUtil.getDistinct(new Object[]{distinctValues});

                // For example, a score of 10 is below 13 and raises the buffer, while a score of
                // 13 or more lowers it. A flag needs increaseBuffer to return more than maxBuffer.
                if (distinct < 13) {
                    if (increaseBuffer(new Object[0]) > maxBuffer) {
                        // The flag message is the decoded prefix followed by the score.
                        fail(new Object[]{failKey, messagePrefix + distinct});
                    }
                } else {
                    decreaseBuffer(new Object[0]);
                }

                // Clearing after each evaluation means every batch is a fresh, separate group of
                // 50 delays.
                distinctValues.clear();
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
                    charKey = 117;
                    break;
                case 1:
                    charKey = 120;
                    break;
                case 2:
                    charKey = 88;
                    break;
                case 3:
                    charKey = 57;
                    break;
                case 4:
                    charKey = 43;
                    break;
                case 5:
                    charKey = 79;
                    break;
                default:
                    charKey = 94;
                    break;
            }
            // Each char is XORed with 71 ^ charKey, where charKey is one of seven values chosen by
            // index modulo 7.
            chars[index] = (char) (chars[index] ^ (71 ^ charKey));
        }
        messagePrefix = new String(chars).intern();
    }
}
