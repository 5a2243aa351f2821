/*
 * Flags a player whose clicking is both fast and very even. Each arm-animation packet that passes
 * the exemption check adds the click processor's current delay to a window. Once 50 delays are
 * collected, their mean and standard deviation are computed, and the buffer rises when both are
 * low. A failure is reported once the buffer passes maxBuffer, and the window is then emptied for
 * the next batch.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.google.common.collect.Lists;

import java.util.Deque;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Auto Clicker", type = 'B', complexType = "Deviation", description = "Too low standard deviation.")
public class AutoClickerB extends AbstractCheck {

    /**
     * Holds the recent click delays in milliseconds. It is cleared after every full window or long
     * pause, so it never holds more than 50 entries.
     */
    private final Deque intervals = Lists.newLinkedList();

    public AutoClickerB(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        // The caller must pass a Long key first and the packet event second; any other types fail
        // the casts.
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Per-call keys derived from the passed key
        long exemptKey = key ^ 0x367641b4665eL;
        long averageKey = key ^ 0x50db723eb47eL;
        long deviationKey = key ^ 0x6e81f985afa9L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        long armAnimationKey = key ^ 0x15cc9f058c5bL;
        final String[] flags = AutoClickerT.getBranchKeys();

        boolean armAnimation = isArmAnimation(new Object[]{event, armAnimationKey});
        if (flags != null) {
            if (armAnimation) {
                return;
            }
        } else {
            if (!armAnimation) {
                return;
            }
            if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.AUTOCLICKER}})) {
                return;
            }
        }

        // The delay is read before the key check, so it is fetched even on calls that return right
        // after.
        long delay = data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

        if (key <= 0L || flags != null) {
            return;
        }

        // A gap over five seconds counts as a pause, not a click interval, so the partial window
        // is dropped rather than mixed into the statistics.
        if (delay > 5000L) {
            intervals.clear();
            return;
        }

        intervals.add(delay);
        // The size is checked for exactly 50 because the window is cleared at that size and cannot
        // grow past it.
        if (intervals.size() != 50) {
            return;
        }

        double average = MathUtil.getAverage(new Object[]{averageKey, intervals});
        // The argument order differs from the average call: here the list comes first and the key
        // second.
        double deviation = MathUtil.getStandardDeviation(new Object[]{intervals, deviationKey});

        // An average of 167 ms is about six clicks per second (1000 / 167). For example, an
        // average of 120 ms with a deviation of 12 counts as suspicious, while an average of 200
        // ms is never tested for deviation.
        if (average < 167.0 && deviation < 20.0) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                String info = strings[0] + average + strings[1] + deviation;
                fail(new Object[]{failKey, info});
            } else {
                decreaseBuffer(new Object[0]);
            }
        }

        // The window is cleared whatever the outcome, so consecutive 50-click windows never
        // overlap.
        intervals.clear();
    }

    @Override
    public void handleEvent(Object[] args) {
        long key = (Long) args[0];
        Event event = (Event) args[1];
    }

    /**
     * Holds the two text parts placed around the average and the deviation in the failure message.
     */
    private static final String[] strings;

    // Decodes the message parts; each part is preceded by its length
    static {
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Character '\n' has the value 10, so the first part is taken as ten characters long.
        char partLength = '\n';
        int position = -1;

        while (position + 1 < encodedLength) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int salt;
                // The salt cycles through seven values by index, and each character is XORed with
                // 77 ^ salt.
                switch (index % 7) {
                    case 0:
                        salt = 16;
                        break;
                    case 1:
                        salt = 119;
                        break;
                    case 2:
                        salt = 101;
                        break;
                    case 3:
                        salt = 41;
                        break;
                    case 4:
                        salt = 118;
                        break;
                    case 5:
                        salt = 9;
                        break;
                    default:
                        salt = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (77 ^ salt));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += partLength) >= encodedLength) {
                break;
            }
            // The character after each part gives the length of the next one.
            partLength = encoded.charAt(position);
        }

        strings = decoded;
    }
}
