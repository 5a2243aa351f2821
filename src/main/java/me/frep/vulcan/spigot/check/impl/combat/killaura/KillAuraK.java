/*
 * Flags attacks spaced too regularly in wall-clock time. Each non-exempt attack records the
 * milliseconds since the previous counted attack. Once ten delays are collected, they are sorted.
 * If the longest and shortest differ by under 50 ms, the buffer rises and the check can fail;
 * otherwise the buffer falls. The list is then emptied for the next ten.
 */
package me.frep.vulcan.spigot.check.impl.combat.killaura;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Kill Aura", type = 'K', complexType = "Pattern", description = "Attack pattern.")
public class KillAuraK
extends AbstractCheck {
    /**
     * Raw list of boxed Long delays; it never holds more than ten, since it is cleared on reaching
     * ten.
     */
    private final List recentDelays;
    /**
     * Starts at 0, so the first delay equals the current epoch time, which makes the first batch's
     * range large enough to lower the buffer.
     */
    private long lastAttackTime;
    private static final String messagePrefix;

    public KillAuraK(PlayerData playerData) {
        super(playerData);
        this.recentDelays = Lists.newArrayList();
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        long exemptKey = key ^ 0x367641B4665EL;
        long useEntityKey = key ^ 0x52104984AAC5L;
        long failKey = key ^ 0x4CCF9D8B02B1L;
        if (!this.isInteractEntity(new Object[]{useEntityKey, event})) {
            return;
        }
        WrapperPlayClientInteractEntity interactEntity = this.data.getInteractEntityWrapper(new Object[0]);
        // Attacks exempt as FAST are skipped entirely, including the timestamp update, so the next
        // delay also spans the skipped attack.
        if (interactEntity.getAction() == WrapperPlayClientInteractEntity.InteractAction.ATTACK
                && !this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.FAST}})) {
            long delay = System.currentTimeMillis() - this.lastAttackTime;
            this.recentDelays.add(delay);
            if (this.recentDelays.size() == 10) {
                // After sorting, the shortest delay is first and the longest last.
                Collections.sort(this.recentDelays);
                // Spread between the longest and shortest delay of the last ten attacks
                long range = (Long) this.recentDelays.get(this.recentDelays.size() - 1) - (Long) this.recentDelays.get(0);
                // E.g. delays from 110 to 150 ms give a range of 40 and raise the buffer; delays
                // from 90 to 200 ms give 110 and lower it.
                if (range < 50L) {
                    if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                        String message = messagePrefix + range;
                        this.fail(new Object[]{failKey, message});
                    }
                } else {
                    this.decreaseBuffer(new Object[0]);
                }
                this.recentDelays.clear();
            }
            // Set after the check, so the next delay is measured from this attack.
            this.lastAttackTime = System.currentTimeMillis();
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        long key = (long) args[0];
        Event event = (Event) args[1];
    }

    static {
        // Builds messagePrefix by XORing each character with 79 ^ a key cycling through seven
        // values; the length check keeps the do-while from indexing an empty array.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (79 ^ mask));
            index++;
        } while (index < chars.length);
        messagePrefix = new String(chars).intern();
    }
}
