/*
 * Flags respawn requests sent while the player still has more than 4 health. A buffer keeps a
 * single occurrence from failing. A client-status packet with the PERFORM_RESPAWN action raises
 * the buffer when health is above 4 and lowers it otherwise. fail fires once increaseBuffer
 * returns more than maxBuffer. Death, world change, teleport and join exemptions, and the
 * immediate-respawn game rule, skip the check. Flying packets lower the buffer so that isolated
 * requests fade. With null markers, client-status packets only lower the buffer.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientClientStatus;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.GameRule;

@CheckInfo(name = "Bad Packets", type = 'D', complexType = "Respawn", description = "Spoofed Respawn packet.")
public class BadPacketsD extends AbstractCheck {

    public BadPacketsD(final PlayerData data) {
        super(data);
    }
    
    @Override
    public void handlePacket(final Object[] args) {
        final long key = (long)args[0];
        final PacketEvent event = (PacketEvent)args[1];
        final long statusKey = key ^ 0x5f77bd8b35f0L;
        final long exemptKey = key ^ 0x367641b4665eL;
        final long flyingKey = key ^ 0x7fb85bbb59b8L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        final String[] markers = BadPacketsMarkers.getMarkers();
        final boolean clientStatus = this.isClientStatus(new Object[] { event, statusKey });
        // Without markers, no status packet is inspected: each one only lowers the buffer.
        if (markers == null) {
            if (clientStatus) {
                this.decreaseBuffer(new Object[0]);
            }
            return;
        }
        if (clientStatus) {
            // The cast to PacketReceiveEvent relies on isClientStatus having matched a received
            // client packet.
            final WrapperPlayClientClientStatus status = new WrapperPlayClientClientStatus((PacketReceiveEvent)event);
            final boolean exempt = this.isExempt(new Object[] { exemptKey, new ExemptType[] { ExemptType.DEATH, ExemptType.WORLD_CHANGE, ExemptType.TELEPORT, ExemptType.JOINED } });
            try {
                // Returns before getHealth when no player is attached, which would otherwise
                // dereference null.
                if (key > 0L && this.data.getPlayer(new Object[0]) == null) {
                    return;
                }
            }
            catch (RuntimeException exception) {
                throw rethrow(exception);
            }
            try {
                if (key > 0L && status.getAction() == WrapperPlayClientClientStatus.Action.PERFORM_RESPAWN && !exempt) {
                    final double health = this.data.getPlayer(new Object[0]).getHealth();
                    // The game rule lookup runs only where supportsGameRules allows it. Worlds
                    // that respawn immediately are skipped.
                    if (ServerUtil.supportsGameRules(new Object[0])
                            && this.data.getPlayer(new Object[0]).getWorld().getGameRuleValue(GameRule.DO_IMMEDIATE_RESPAWN)) {
                        return;
                    }
                    // A respawn request at health 6 raises the buffer, and one at 3 lowers it.
                    // Only requests sent at above 4 health build toward the maxBuffer threshold.
                    if (health > 4.0) {
                        if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                            this.fail(new Object[] { failKey, BadPacketsD.INFO_PREFIX + health });
                        }
                    } else {
                        this.decreaseBuffer(new Object[0]);
                    }
                }
            }
            catch (RuntimeException exception) {
                throw rethrow(exception);
            }
            // A non-negative key ends status handling here, while a negative key falls through to
            // the buffer decrease below.
            if (key >= 0L) {
                return;
            }
        }
        // For a non-positive key, the buffer is lowered with the markers and the flying test is
        // skipped.
        if (key <= 0L) {
            this.decreaseBuffer(markers);
            return;
        }
        // With a positive key, each non-status flying packet lowers the buffer, so respawn
        // requests only fail when they come closer together than the movement that decays them.
        if (this.isFlying(new Object[] { flyingKey, event })) {
            this.decreaseBuffer(new Object[0]);
        }
    }
    
    @Override
    public void handleEvent(final Object[] args) {
    }

    private static RuntimeException rethrow(RuntimeException runtimeException) {
        return runtimeException;
    }
    
    static {
        INFO_PREFIX = decode();
    }
    
    // Decodes the prefix of the fail info.
    private static String decode() {
        final char[] chars = "".toCharArray();
        int index = 0;
        boolean first = chars.length <= 1;
        while (index < chars.length) {
            first = false;
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (105 ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
    
    private static final String INFO_PREFIX;
}
