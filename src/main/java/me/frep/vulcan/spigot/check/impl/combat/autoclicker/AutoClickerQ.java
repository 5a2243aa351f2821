package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.EvictingList;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Auto Clicker", type = 'Q', complexType = "Average Deviation", description = "Too low average deviation.")
public class AutoClickerQ extends AbstractCheck {

    public AutoClickerQ(PlayerData data) {
        super(data);
    }

    /**
     * The click delays of the current sample.
     */
    private final EvictingList samples = new EvictingList(40);

    /**
     * The average of the previous sample.
     */
    private double previousAverage;

    /**
     * Parts of the debug message, decoded when the class loads.
     */
    private static final String[] DEBUG_PARTS;

    static {
        String[] strings = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000b';
        int offset = -1;
        while (offset + 1 < encodedLength) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (14 ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            // Each following part is prefixed with its length.
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        DEBUG_PARTS = strings;
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];

        if (!isArmAnimation(new Object[]{event, key ^ 0x15cc9f058c5bL})) {
            return;
        }

        if (isExempt(new Object[]{key ^ 0x367641b4665eL, new ExemptType[]{ExemptType.AUTOCLICKER}})) {
            return;
        }

        // The delay of the latest click.
        long delay = this.data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

        // Reset the samples if the delay is too long.
        if (delay > 5000) {
            this.samples.clear();
            return;
        }

        // Add the new delay.
        this.samples.add(delay);

        // Return until the sample list is full.
        if (!this.samples.isFull(new Object[]{key ^ 0x37b350ad8e83L})) {
            return;
        }

        // The average of the samples.
        double average = MathUtil.getAverage(new Object[]{key ^ 0x50db723eb47eL, this.samples});

        // The difference between this average and the previous one.
        double difference = Math.abs(average - this.previousAverage);

        // The mean of this average and the previous one.
        double mean = Math.abs(average + this.previousAverage) / 2;

        // Flag if the difference is less than 3 and the mean is below 150.
        if (difference < 3.0 && mean < 150) {
            if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                this.fail(new Object[]{key ^ 0x4ccf9d8b02b1L, DEBUG_PARTS[0] + difference + DEBUG_PARTS[1] + mean});
            }
        } else {
            this.decayBuffer(new Object[0]);
        }

        // Keep this average for the next sample.
        this.previousAverage = average;
    }

    @Override
    public void handleEvent(Object[] args) {
        long key = (Long) args[0];
        Event event = (Event) args[1];
    }
}
