/*
 * Flags an attack sent while the action processor reports the player as blocking. handlePacket
 * derives exempt, flag and process keys from the passed key by XOR. When the table from AutoBlockD
 * is present, it filters to interact-entity packets. Then, for an ATTACK action, it combines the
 * blocking state with a client-version exemption before calling flag.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoblock;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Auto Block", type = 'A', complexType = "Sequence", description = "Attacked while sending BlockPlace packet.")
public class AutoBlockA extends AbstractCheck {

    /**
     * Construct a new check
     *
     * @param playerData the player this check runs for
     */
    public AutoBlockA(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent packetEvent = (PacketEvent) args[1];
        final long exemptKey = key ^ 0x367641B4665EL;
        final long flagKey = key ^ 0x2DC07E14054FL;
        final long processKey = key ^ 0x52104984AAC5L;

        // Only whether this table is null matters here; a null table skips both the packet-type
        // filter and the key-dependent branch below.
        String[] strings = AutoBlockD.getStrings();

        try {
            if(strings != null) {
                if (!isInteractEntity(new Object[]{processKey, packetEvent})) return;
            }
        } catch (RuntimeException ex) {
            throw unwrap(ex);
        }

        // Only ATTACK actions are examined; any other action ends the method without effect.
        if (data.getInteractEntityWrapper(new Object[0]).getAction() == WrapperPlayClientInteractEntity.InteractAction.ATTACK) {
            final boolean blocking = data.getActionProcessor(new Object[0]).isBlocking(new Object[0]);

            final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.CLIENT_VERSION}});
            boolean result;
            try {
                result = blocking;
                // With a non-negative key and the table present, a non-blocking attack returns and
                // result becomes the exemption, so flag runs only for a blocking attack by a
                // non-exempt client; otherwise result stays the blocking state.
                if (key >= 0L && strings != null) {
                    if (!result) {
                        return;
                    }
                    result = exempt;
                }
            } catch (RuntimeException ex2) {
                throw unwrap(ex2);
            }
            try {
                if (!result) {
                    flag(new Object[]{flagKey});
                }
            } catch (RuntimeException ex3) {
                throw unwrap(ex3);
            }
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        ((Long) args[0]).longValue();
        final Event event = (Event) args[1];
    }

    /**
     * Returns its argument unchanged, so each catch rethrows the same exception.
     */
    private static RuntimeException unwrap(final RuntimeException ex) {
        return ex;
    }
}
