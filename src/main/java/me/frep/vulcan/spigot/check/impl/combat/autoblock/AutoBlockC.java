/*
 * Flags attacks made while digging and holding an item whose type name contains a decoded filter
 * text, using a buffer so a single hit is not enough. handlePacket derives keys by XOR and filters
 * to interact-entity packets when the AutoBlockD table is present. It checks the action, the
 * player, the held item, digging and a client-version exemption. Each failed condition resets the
 * buffer, and flag runs once the increased buffer exceeds maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoblock;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@CheckInfo(name = "Auto Block", type = 'C', complexType = "Order", description = "Attacked while sending BlockDig packet.")
public class AutoBlockC extends AbstractCheck {
    public AutoBlockC(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent packetEvent = (PacketEvent) args[1];
        final long exemptKey = key ^ 0x367641B4665EL;
        final long flagKey = key ^ 0x2DC07E14054FL;
        final long processKey = key ^ 0x52104984AAC5L;

        String[] strings = AutoBlockD.getStrings();

        try {
            if(strings != null) {
                if (!isInteractEntity(new Object[]{processKey, packetEvent})) return;
            }
        } catch (RuntimeException ex) {
            throw unwrap(ex);
        }

        final WrapperPlayClientInteractEntity packet = data.getInteractEntityWrapper(new Object[0]);
        Player player;
        try {
            // A non-negative key requires an ATTACK action; a negative key lets any interact
            // action through.
            if (key >= 0L && packet.getAction() != WrapperPlayClientInteractEntity.InteractAction.ATTACK) {
                return;
            }
            player = data.getPlayer(new Object[0]);
            if (strings != null) {
                if (player == null) {
                    return;
                }
                player = data.getPlayer(new Object[0]);
            }
        } catch (RuntimeException ex) {
            throw unwrap(ex);
        }
        // The held item's type name, a Material constant name, is searched for the decoded filter
        // as a substring.
        final boolean holdingItem = player.getItemInHand().getType().toString().contains(AutoBlockC.itemTypeFilter);
        final boolean digging = data.getActionProcessor(new Object[0]).hasSentDigging(new Object[0]);
        final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.CLIENT_VERSION}});
        try {
            // With a non-negative key and the table present, missing digging, a non-matching item
            // or an exemption each reset the buffer, so only consecutive qualifying attacks
            // accumulate.
            int state = digging ? 1 : 0;
            if (key >= 0L && strings != null) {
                if (state == 0) {
                    resetBuffer(new Object[0]);
                    return;
                }
                state = holdingItem ? 1 : 0;
            }
            if (key >= 0L && strings != null) {
                if (state == 0) {
                    resetBuffer(new Object[0]);
                    return;
                }
                state = exempt ? 1 : 0;
            }
            final Object[] flagArgs;
            if (strings != null) {
                if (state != 0) {
                    resetBuffer(new Object[0]);
                    return;
                }
                if (key <= 0L) {
                    // With a non-positive key, flag receives the string table itself as its
                    // arguments rather than flagKey, and no buffer is used.
                    flagArgs = strings;
                } else {
                    final double buffer = increaseBuffer(new Object[0]);
                    final double limit = this.maxBuffer;
                    // Flags only when the buffer strictly exceeds the limit; e.g. with maxBuffer
                    // 2.0, a returned 2.0 returns and 3.0 flags.
                    state = buffer > limit ? 1 : buffer == limit ? 0 : -1;
                    if (state <= 0) {
                        return;
                    }
                    flagArgs = new Object[] { flagKey };
                }
            } else {
                if (state <= 0) {
                    return;
                }
                flagArgs = new Object[] { flagKey };
            }
            flag(flagArgs);
            // The reset after flagging happens only with a non-negative key and no table; on the
            // buffered path the buffer keeps its value after a flag.
            if (key >= 0L && strings == null) {
                resetBuffer(new Object[0]);
            }
        } catch (RuntimeException ex4) {
            throw unwrap(ex4);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        ((Long) args[0]).longValue();
        final Event event = (Event) args[1];
    }

    private static RuntimeException unwrap(final RuntimeException ex) {
        return ex;
    }

    /**
     * Set once by the static initializer and compared against the held item's type name.
     */
    private static final String itemTypeFilter;

    static {
        // Decodes the text searched for in the held item's type name.
        final char[] barr = "".toCharArray();
        int k = 0;
        do {
            // Guards the do-while, which would otherwise index barr before checking its length.
            if (barr.length == 0) break;
            final int mask = switch (k % 7) {
                case 0  -> 0x66;
                case 1  -> 0x2E;
                case 2  -> 0x32;
                case 3  -> 0x79;
                case 4  -> 0x76;
                case 5  -> 0x55;
                default -> 0x7C;
            };
            // Each char is XORed with 80 XOR one of seven masks chosen by its index mod 7.
            barr[k] = (char) (barr[k] ^ (80 ^ mask));
            k++;
        } while (k < barr.length);

        itemTypeFilter = new String(barr).intern();
    }
}
