/*
 * Flags a player whose interact-entity packet targets their own entity id, unless they are exempt
 * as a spectator. Each helper call gets its own key, made by XORing the incoming key with a fixed
 * constant. The target id comes from the interact wrapper that the player data holds. When the
 * shared flow flags from BadPacketsFlow are null, the interact filter and the self-target test are
 * skipped, and a raw target id of zero is what flags.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", description = "Interacted with themselves.", complexType = "Interact", type = 'E')
public class BadPacketsE extends AbstractCheck {

    public BadPacketsE(PlayerData playerData){
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];

        final long exemptKey = key ^ 0x367641b4665eL;
        final long failKey = key ^ 0x2dc07e14054fL;
        final long interactKey = key ^ 0x52104984aac5L;

        // most checks below only run while the shared flow flags are set
        final String[] flowFlags = BadPacketsFlow.getFlags();

        // With flow flags set, any packet that is not an interact-entity packet ends here.
        if (flowFlags != null && !isInteractEntity(new Object[]{interactKey, event})) return;

        final WrapperPlayClientInteractEntity wrapper = data.getInteractEntityWrapper(new Object[0]);
        final boolean spectator = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SPECTATOR}});

        final int targetId = wrapper.getEntityId();
        final int result;

        if (key >= 0 && flowFlags != null) {
            // only interactions with the player's own entity count
            if (targetId != data.getEntityId(new Object[0])) return;
            // Zero means flag, so a spectator hitting themselves gets 1 and passes.
            result = spectator ? 1 : 0;
        } else {
            // Without flow flags the target id itself is tested, so id 5 passes and id 0 flags.
            result = targetId;
        }

        if (result == 0) {
            flag(new Object[]{failKey});
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
