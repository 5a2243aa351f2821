/*
 * Flags click rates that sit very close to a whole number of clicks per second. Delays from
 * arm-animation packets that pass the exemption check are gathered in windows of 20.
 * MathUtil.getCps turns each full window into a CPS value, and its distance from the nearest
 * integer drives the buffer. A close value raises the buffer and reports a failure past maxBuffer,
 * while any other value lowers it.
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

@CheckInfo(name = "Auto Clicker", type = 'C', complexType = "Rounded", description = "Rounded CPS values.")
public class AutoClickerC extends AbstractCheck {

    /**
     * Holds up to 20 recent click delays in milliseconds, emptied after each evaluated window or
     * after a pause longer than five seconds.
     */
    private final Deque intervals = Lists.newLinkedList();

    public AutoClickerC(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Per-call keys derived from the passed key
        long cpsKey = key ^ 0x3a78d81bf77aL;
        long exemptKey = key ^ 0x367641b4665eL;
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

        long delay = data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

        // A non-positive key, or a non-null value from getBranchKeys, ends the call here, before
        // the delay is stored.
        if (key <= 0L || flags != null) {
            return;
        }

        if (delay > 5000L) {
            intervals.clear();
            return;
        }

        intervals.add(delay);
        // Twenty samples make a window, which is smaller than the 50 used by the deviation check.
        if (intervals.size() != 20) {
            return;
        }

        double cps = MathUtil.getCps(new Object[]{intervals, cpsKey});
        // Math.round returns a long, which is widened back to double for the subtraction. For
        // example, a CPS of 9.95 rounds to 10 and gives 0.05, while a CPS of 9.5 gives 0.5.
        double deviation = Math.abs(Math.round(cps) - cps);

        // With the 0.08 threshold, 9.95 raises the buffer and 9.5 lowers it.
        if (deviation < 0.08) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                String info = prefix + deviation;
                fail(new Object[]{failKey, info});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }

        // The window is cleared after every evaluation, so each CPS value comes from a fresh set
        // of 20 delays.
        this.intervals.clear();
    }

    @Override
    public void handleEvent(Object[] args) {
        long key = (Long) args[0];
        Event event = (Event) args[1];
    }

    /**
     * Holds the text placed before the deviation in the failure message.
     */
    private static final String prefix;

    // Decodes the message prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // The guard keeps a zero-length array from being indexed by the do-while body.
        if (chars.length > 0) do {
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 84;
                    break;
                case 1:
                    salt = 33;
                    break;
                case 2:
                    salt = 84;
                    break;
                case 3:
                    salt = 10;
                    break;
                case 4:
                    salt = 50;
                    break;
                case 5:
                    salt = 90;
                    break;
                default:
                    salt = 62;
                    break;
            }
            // The salt repeats every seven characters, and each character is XORed with 104 ^
            // salt.
            chars[index] = (char) (chars[index] ^ (104 ^ salt));
            index++;
        } while (index < chars.length);

        prefix = new String(chars).intern();
    }
}
