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

@CheckInfo(name = "Auto Clicker", type = 'I', complexType = "Kurtosis", description = "Too low kurtosis.")
public class AutoClickerI extends AbstractCheck {

    private final Deque samples = Lists.newLinkedList();
    private static final String messagePrefix;

    public AutoClickerI(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object... args) {
        final long key = (long)args[0];
        final PacketEvent event = (PacketEvent)args[1];
        final long exemptKey = key ^ 0x367641b4665eL;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        final long kurtosisKey = key ^ 0x8475317573dL;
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
        final double kurtosis = MathUtil.getKurtosis(kurtosisKey, this.samples) / 1000.0;
        if (key > 0L) {
            if (kurtosis < 41.78) {
                if (this.increaseBuffer() > maxBuffer) {
                    final String info = AutoClickerI.messagePrefix + kurtosis;
                    this.fail(failKey, info);
                }
            } else {
                this.decreaseBuffer();
            }
        } else if (kurtosis > 41.78) {
            final String info = AutoClickerI.messagePrefix + kurtosis;
            this.fail(failKey, info);
        }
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
                    mask = 'h';
                    break;
                }
                case 1: {
                    mask = '\u0013';
                    break;
                }
                case 2: {
                    mask = '\u0013';
                    break;
                }
                case 3: {
                    mask = '\\';
                    break;
                }
                case 4: {
                    mask = '[';
                    break;
                }
                case 5: {
                    mask = '\u000f';
                    break;
                }
                default: {
                    mask = '3';
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ 39 ^ mask);
            ++index;
        } while (index < length);
        messagePrefix = new String(chars).intern();
    }
}
