/*
 * Raises a scaffold-related flag once a value passes Config.improbableScaffoldThreshold, with
 * repeat flags held back by the time of the last one. Each packet goes through handlePacket, which
 * derives separate keys from the caller's key for the movement test and for fail. It then reads
 * the static state array and picks the compared value from it. The state is shared by every
 * instance and is created in the static initializer when absent.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'F', complexType = "Scaffold", description = "Too many combined Scaffold violations.")
public class ImprobableF extends AbstractCheck {


    /**
     * Wall-clock milliseconds of the last fail; it starts at 0, so the first elapsed time is very
     * large.
     */
    private long lastViolationTime;
    private static int[] state;
    private static final String messagePrefix;

    public ImprobableF(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent)args[1];
        // Each callee gets the caller's key XORed with its own fixed constant rather than the raw
        // key.
        final long handleKey = key ^ 0x5cd8a241b478L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        final int[] currentState = getState();
        // Set to 1 for a movement packet and 0 otherwise.
        int count = isMovementPacket(new Object[]{handleKey, event}) ? 1 : 0;
        // without a state the handle result itself is used as the count
        if (currentState != null) {
            if (count == 0) {
                return;
            }
            // With state present, non-movement packets stop here and movement packets use the
            // player's scaffold violation total instead.
            count = data.getScaffoldViolations();
        }
        final long time = System.currentTimeMillis() - this.lastViolationTime;
        // Three-way comparison of elapsed time against one minute: 30000 ms gives -1 and 90000 ms
        // gives 1.
        int delta = time < 60000L ? -1 : time == 60000L ? 0 : 1;
        // For a positive key with state, a fail within the last minute ends the packet; otherwise
        // the violation count itself is compared with the threshold. In every other case delta
        // stays -1, 0 or 1.
        if (key > 0L && currentState != null) {
            if (delta < 0 && key >= 0L) {
                return;
            }
            delta = count;
        }
        if ((delta > Config.improbableScaffoldThreshold)) {
            final String info = messagePrefix + count;
            fail(new Object[]{failKey, info});
            // Stamped after fail, so the next positive-key flag waits a full minute from now.
            this.lastViolationTime = System.currentTimeMillis();
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    public static void setState(int[] state) {
        ImprobableF.state = state;
    }

    public static int[] getState() {
        return state;
    }

    static {
        // Creates the one-element state array only when none is set, so getState is non-null
        // afterwards.
        if (getState() == null) { setState(new int[1]);
        }
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        int i = 0;
        // decode the message prefix in place
        while (i < length) {
            final int c;
            switch (i % 7) {
                case 0: {
                    c = 31;
                    break;
                }
                case 1: {
                    c = 18;
                    break;
                }
                case 2: {
                    c = 78;
                    break;
                }
                case 3: {
                    c = 56;
                    break;
                }
                case 4: {
                    c = 6;
                    break;
                }
                case 5: {
                    c = 1;
                    break;
                }
                default: {
                    c = 95;
                    break;
                }
            }
            charArray[i] = (char)(charArray[i] ^ (46 ^ c));
            i++;
        }
        // The interned result is placed before the count in the fail info.
        messagePrefix = new String(charArray).intern();
    }
}
