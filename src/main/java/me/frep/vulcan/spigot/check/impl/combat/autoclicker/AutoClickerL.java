/*
 * Flags clicking whose kurtosis hardly changes from one window of click delays to the next. For
 * each non-exempt arm-animation packet, handlePacket reads the latest delay from the click
 * processor, fills a 50-delay window and compares that window's scaled kurtosis with the one kept
 * from the previous window. A close match raises the buffer and fails the check once it passes
 * maxBuffer; a wider gap lowers it.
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

@CheckInfo(name = "Auto Clicker", type = 'L', complexType = "Kurtosis Difference", description = "Similar kurtosis values.")
public class AutoClickerL extends AbstractCheck {

    public AutoClickerL(PlayerData playerData) {
        super(playerData);
    }

    private final Deque samples = Lists.newLinkedList();
    private double previousKurtosis;

    private static final String logPrefix = decodeLogPrefix();

    @Override
    public void handlePacket(Object[] args) {

        final long key = (long) args[0];

        final PacketEvent packet = (PacketEvent) args[1];

        // Keys handed on to the called methods are derived from the incoming key
        final long exemptKey = key ^ 0x367641b4665eL;
        final long logKey = key ^ 0x4ccf9d8b02b1L;
        final long statisticsKey = key ^ 0x8475317573dL;
        final long checkKey = key ^ 0x15cc9f058c5bL;

        final String[] flowState = AutoClickerT.getBranchKeys();

        boolean result = isArmAnimation(new Object[]{packet, checkKey});

        if (flowState == null) {
            if (!result) return;

            result = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.AUTOCLICKER}});
        }

        if (result) return;

        {
            final long elapsed = data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

            // The delay has already been read by this point; a negative key or a non-null
            // flowState stops processing here.
            if (key < 0L || flowState != null) return;

            // A delay above 5000 throws away the partial window, so a window holds only delays of
            // at most 5000.
            if (elapsed > 5000L) {
                samples.clear();
                return;
            }

            long kurtosisKey = elapsed;

            if (key > 0L) {
                samples.add(elapsed);

                // Evaluation runs only at exactly 50 delays, and every evaluation path clears the
                // window afterwards.
                if (samples.size() != 50) return;

                kurtosisKey = statisticsKey;
            }

            final double kurtosis = MathUtil.getKurtosis(new Object[]{kurtosisKey, samples}) / 1000;

            final double diff = Math.abs(kurtosis - this.previousKurtosis);

            // After division by 1000, a raw kurtosis of 12000 becomes 12.0; against a previous 5.0
            // the diff is 7.0, under 8.35, so the buffer grows. The first window compares against
            // the default 0.0.
            if (diff < 8.35) {
                if (increaseBuffer(new Object[0]) > this.maxBuffer) {
                    fail(new Object[]{logKey, logPrefix + diff});

                    // This path returns before previousKurtosis is updated, so the next window is
                    // compared with the old baseline.
                    if (key <= 0L) {
                        samples.clear();
                        return;
                    }
                }
            } else {
                decreaseBuffer(new Object[0]);
            }

            previousKurtosis = kurtosis;

            samples.clear();
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    // Decodes the XOR-masked log prefix with the class key and a seven-value table
    private static String decodeLogPrefix() {
        final char[] charArray = "".toCharArray();
        final int n = 0x0065;
        int i = 0;
        if (charArray.length > 0) do {
            charArray[i] = (char) (charArray[i] ^ (n ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 0x005F : 0x0022 : 0x002F : 0x0005 : 0x0017 : 0x005A : 0x004F)));
            i++;
        } while (i < charArray.length);
        return new String(charArray).intern();
    }
}
