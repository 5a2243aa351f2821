/*
 * Flags clicking whose delay variance stays nearly the same across consecutive 50-delay windows.
 * Each non-exempt arm-animation packet adds the click processor's latest delay to the window. A
 * full window's variance, divided by 1000, is compared with the previous window's. The buffer
 * grows when they differ by under 5.28 and shrinks otherwise, and the check fails once the buffer
 * passes maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.google.common.collect.Lists;

import java.util.Deque;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Auto Clicker", type = 'M', complexType = "Variance Difference", description = "Similar variance values.")
public class AutoClickerM extends AbstractCheck {

    /**
     * Holds the current window of delays; it is cleared after each full window and whenever a
     * delay over 5000 arrives.
     */
    private final Deque samples = Lists.newLinkedList();

    /**
     * Starts at 0.0, so the first full window is compared against zero.
     */
    private double previousVariance;

    private static final String logPrefix = decodeLogPrefix();

    public AutoClickerM(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {

        final long key = (long) args[0];

        final PacketEvent packet = (PacketEvent) args[1];

        // Keys handed on to the called methods are derived from the incoming key
        final long statisticsKey = key ^ 0x5cd9c9e0ed8bL;
        final long exemptKey = key ^ 0x367641b4665eL;
        final long logKey = key ^ 0x4ccf9d8b02b1L;
        final long checkKey = key ^ 0x15cc9f058c5bL;

        final String[] flowState = AutoClickerT.getBranchKeys();

        boolean result = isArmAnimation(new Object[]{packet, checkKey});

        if (flowState == null) {
            if (!result) return;

            result = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.AUTOCLICKER}});
        }

        if (result) return;

        final long elapsed = data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

        if (key < 0L || flowState != null) return;

        if (elapsed > 5000L) {
            samples.clear();
            return;
        }

        samples.add(elapsed);

        if (samples.size() == 50) {
            final double variance = MathUtil.getVariance(new Object[]{samples, statisticsKey}) / 1000;
            final double difference = Math.abs(variance - this.previousVariance);

            // A raw variance of 40000 scales to 40.0; with a previous 36.0 the difference is 4.0,
            // below 5.28, so the buffer rises, while a difference of 6.0 would lower it.
            if (difference < 5.28) {
                if (increaseBuffer(new Object[0]) > this.maxBuffer) {
                    fail(new Object[]{logKey, logPrefix + difference});

                    // Clearing and returning here skips the baseline update, so the next window is
                    // still compared with the older variance.
                    if (key <= 0L) {
                        samples.clear();
                        return;
                    }
                }
            } else {
                decreaseBuffer(new Object[0]);
            }

            previousVariance = variance;

            samples.clear();
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    // Decodes the XOR-masked log prefix with the class key and a seven-value table
    private static String decodeLogPrefix() {
        final char[] charArray = "".toCharArray();
        final int n = 0x0052;
        int i = 0;
        if (charArray.length > 0) do {
            charArray[i] = (char) (charArray[i] ^ (n ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 0x0006 : 0x0003 : 0x0042 : 0x0013 : 0x004B : 0x002F : 0x0069)));
            i++;
        } while (i < charArray.length);
        return new String(charArray).intern();
    }
}
