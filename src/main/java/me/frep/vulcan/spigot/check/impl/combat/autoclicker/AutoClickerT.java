/*
 * Flags a clicking pattern whose kurtosis is too low. On each arm-animation packet from a
 * non-exempt player, the current click delay is added to a 25-entry sample. Once the sample is
 * full, its kurtosis (divided by 1000) is recorded on the click processor and compared with a
 * minimum threshold. Values below the threshold raise a buffer, and a failure is reported once the
 * buffer exceeds the maximum; other values lower it. A delay over 5000 clears the sample instead.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.EvictingList;
import me.frep.vulcan.spigot.Thresholds;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Auto Clicker", type = 'T', complexType = "Kurtosis", description = "Too low kurtosis")
public class AutoClickerT extends AbstractCheck {

    /**
     * Kurtosis is computed only after isFull reports that this 25-slot list is full.
     */
    private final EvictingList samples = new EvictingList(25);
    /**
     * When non-null, handlePacket skips the exemption and sample steps and ends by lowering the
     * buffer.
     */
    private static String[] branchKeys;
    private static final String labelPrefix;
    static {
        // The array is replaced only when one is already set, so a null array stays null.
        if (getBranchKeys() != null) {
            setBranchKeys(new String[4]);
        }
        // Decodes the string constant with a position-dependent XOR mask.
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (94 ^ mask));
            index++;
        } while (index < chars.length);
        // The interned result is prepended to the kurtosis value in the failure message.
        labelPrefix = new String(chars).intern();
    }
    public AutoClickerT(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Per-call keys expected by the invoked methods.
        long exemptKey = key ^ 0x367641b4665eL;
        long updateKey = key ^ 0x37b350ad8e83L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        long kurtosisKey = key ^ 0x8475317573dL;
        long packetKey = key ^ 0x15cc9f058c5bL;
        String[] flowKeys = getBranchKeys();

        // Packets that are not arm animations return here, and for other packets the result
        // becomes the exemption status.
        boolean result = isArmAnimation(new Object[]{event, packetKey});
        if (flowKeys == null) {
            if (!result) {
                return;
            }
            ExemptType[] types = new ExemptType[]{ExemptType.AUTOCLICKER};
            result = isExempt(new Object[]{exemptKey, types});
        }
        if (result) {
            return;
        }

        long delay = this.data.getClickProcessor(new Object[0]).getDelay(new Object[0]);
        // A positive state means the delay exceeds 5000. Outside the next block, state keeps this
        // comparison, so any delay except exactly 5000 continues.
        int state = Long.compare(delay, 5000L);
        if (key > 0L && flowKeys == null) {
            // Gaps longer than five seconds reset the collected samples.
            if (state > 0) {
                this.samples.clear();
                return;
            }
            this.samples.add(Long.valueOf(delay));
            // Reusing state makes the following return skip the calculation until the sample is
            // full.
            state = this.samples.isFull(new Object[]{updateKey}) ? 1 : 0;
        }
        if (state == 0) {
            return;
        }

        // For example, a raw kurtosis of 1500 becomes 1.5 before it is recorded and compared.
        double kurtosis = MathUtil.getKurtosis(new Object[]{kurtosisKey, this.samples}) / 1000.0;
        if (key <= 0L) {
            decreaseBuffer(flowKeys);
            return;
        }
        if (flowKeys != null) {
            decreaseBuffer(new Object[0]);
            return;
        }
        this.data.getClickProcessor(new Object[0]).record(new Object[]{kurtosis});
        if (kurtosis < Thresholds.MIN_KURTOSIS) {
            // The buffer must exceed maxBuffer, not merely reach it, before fail runs.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                fail(new Object[]{failKey, labelPrefix + kurtosis});
            }
            return;
        }
        decreaseBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(Object[] args) {
        ((Long) args[0]).longValue();
        Event event = (Event) args[1];
    }

    public static void setBranchKeys(String[] keys) {
        branchKeys = keys;
    }

    public static String[] getBranchKeys() {
        return branchKeys;
    }

}
