/*
 * Flags attack timing that repeats too evenly. Flying packets are counted between attacks, and
 * each attack compares its gap with the one before. In every batch of 30 fast attacks (CPS above
 * 7.2, both gaps under 4 packets), more than 28 equal gaps raise the buffer and can fail the
 * check.
 */
package me.frep.vulcan.spigot.check.impl.combat.killaura;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Kill Aura", type = 'J', complexType = "Frequency", experimental = false, description = "Attack frequency.")
public class KillAuraJ extends AbstractCheck {

    /**
     * ticks is the current gap in flying packets and previousTicks the gap before it; consecutive
     * counts fast attacks in the batch, and streak counts those whose gap matched the previous
     * one.
     */
    private int ticks, previousTicks, consecutive, streak;
    private static final String messagePrefix;

    public KillAuraJ(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Each helper call gets its own key, made by XORing the incoming key with a fixed
        // constant.
        long flyingKey = key ^ 0x7FB85BBB59B8L;
        long useEntityKey = key ^ 0x52104984AAC5L;
        long failKey = key ^ 0x4CCF9D8B02B1L;
        if (this.isInteractEntity(new Object[]{useEntityKey, event})) {
            WrapperPlayClientInteractEntity interactEntity = this.data.getInteractEntityWrapper(new Object[0]);
            if (interactEntity.getAction() == WrapperPlayClientInteractEntity.InteractAction.ATTACK) {
                // Both gaps must be short, so one quick hit after a long pause does not count;
                // e.g. gaps of 2 then 3 packets at 9 CPS qualify.
                boolean fastAttack = this.data.getClickProcessor(new Object[0]).getCps(new Object[0]) > 7.2
                        && this.ticks < 4 && this.previousTicks < 4;
                if (fastAttack) {
                    // Same packet count between this attack and the previous one
                    if (this.ticks == this.previousTicks) {
                        ++this.streak;
                    }
                    if (++this.consecutive == 30) {
                        // More than 28 of 30 leaves room for only one mismatch; a lone gap of 3
                        // among gaps of 2 breaks two comparisons, giving 28, and lowers the buffer
                        // instead.
                        if (this.streak > 28) {
                            if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                                String message = messagePrefix + this.streak;
                                this.fail(new Object[]{failKey, message});
                            }
                        } else {
                            this.decreaseBuffer(new Object[0]);
                        }
                        // Both counters restart after each batch, whatever the verdict.
                        this.streak = 0;
                        this.consecutive = 0;
                    }
                }
                // Runs for every attack, fast or not, so slow attacks shift the gap window without
                // resetting consecutive or streak.
                this.previousTicks = this.ticks;
                this.ticks = 0;
            }
        } else if (this.isFlying(new Object[]{flyingKey, event})) {
            ++this.ticks;
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        long key = (long) args[0];
        Event event = (Event) args[1];
    }

    static {
        // Builds messagePrefix by XORing each character with 82 ^ a key cycling through seven
        // values; the length check keeps the do-while from indexing an empty array.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (82 ^ mask));
            index++;
        } while (index < chars.length);
        messagePrefix = new String(chars).intern();
    }
}
