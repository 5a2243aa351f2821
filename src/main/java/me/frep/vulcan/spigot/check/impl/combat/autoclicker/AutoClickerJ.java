package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Auto Clicker", type = 'J', complexType = "Range", description = "Impossible consistency.")
public class AutoClickerJ extends AbstractCheck {

    private final List samples = Lists.newArrayList();
    private static final String messagePrefix;

    public AutoClickerJ(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object... args) {
        final long key = (long)args[0];
        final PacketEvent event = (PacketEvent)args[1];
        final long exemptKey = key ^ 0x367641b4665eL;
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
        if (this.samples.size() != 10) {
            return;
        }
        Collections.sort(this.samples);

        final long range = (long)this.samples.get(this.samples.size() - 1) - (long)this.samples.get(0);

        if (range < 50L) {
            if (this.increaseBuffer() > maxBuffer) {
                final String info = AutoClickerJ.messagePrefix + range;
                this.fail(failKey, info);
            }
        } else {
            this.decreaseBuffer();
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
                    mask = 't';
                    break;
                }
                case 1: {
                    mask = 'y';
                    break;
                }
                case 2: {
                    mask = '\t';
                    break;
                }
                case 3: {
                    mask = 'O';
                    break;
                }
                case 4: {
                    mask = 'y';
                    break;
                }
                case 5: {
                    mask = 'b';
                    break;
                }
                default: {
                    mask = '\u000b';
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ 85 ^ mask);
            ++index;
        } while (index < length);
        messagePrefix = new String(chars).intern();
    }
}
