package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.google.common.collect.Lists;

import java.util.Deque;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Auto Clicker", type = 'K', complexType = "Average Difference", description = "Similar average values.")
public class AutoClickerK extends AbstractCheck {

    private final Deque samples = Lists.newLinkedList();
    private double lastAverage;
    private static final String messagePrefix;

    public AutoClickerK(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object... args) {
        final long key = (long)args[0];
        final PacketEvent event = (PacketEvent)args[1];
        final long exemptKey = key ^ 0x367641b4665eL;
        final long averageKey = key ^ 0x6e81f985afa9L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        final long clickKey = key ^ 0x15cc9f058c5bL;
        if (!this.isArmAnimation(event, clickKey) || this.isExempt(exemptKey, new ExemptType[]{ExemptType.AUTOCLICKER})) {
            return;
        }
        final long delay = this.data.getClickProcessor().getDelay();
        if (key < 0L) {
            return;
        }
        if (delay > 5000L) {
            this.samples.clear();
            return;
        }
        this.samples.add(delay);
        if (this.samples.size() != 50) {
            return;
        }
        final double average = MathUtil.getAverage(this.samples, averageKey);
        final double difference = Math.abs(average - this.lastAverage);
        if (key > 0L) {
            if (difference < 2.56) {
                if (this.increaseBuffer() > maxBuffer) {
                    final String info = AutoClickerK.messagePrefix + difference;
                    this.fail(failKey, info);
                }
            } else {
                this.decreaseBuffer();
            }
        } else if (difference > 2.56) {
            final String info = AutoClickerK.messagePrefix + difference;
            this.fail(failKey, info);
        }
        this.lastAverage = average;
        this.samples.clear();
    }
    
    @Override
    public void handleEvent(final Object... args) {
        final long key = (long)args[0];
        final Event event = (Event)args[1];
    }
    
    static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        // XOR-decodes the message prefix
        if (length > 0) do {
            char mask;
            switch (index % 7) {
                case 0: {
                    mask = '\u0016';
                    break;
                }
                case 1: {
                    mask = '\u0013';
                    break;
                }
                case 2: {
                    mask = '<';
                    break;
                }
                case 3: {
                    mask = '*';
                    break;
                }
                case 4: {
                    mask = 'Y';
                    break;
                }
                case 5: {
                    mask = '\u007f';
                    break;
                }
                default: {
                    mask = '\u000f';
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ 79 ^ mask);
            ++index;
        } while (index < length);
        messagePrefix = new String(chars).intern();
    }
}
