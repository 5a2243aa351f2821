/*
 * Flags a player whose interact-entity packet arrives while the action processor reports that an
 * entity action was sent. Version, FAST, spectator and death exemptions all let the packet pass.
 * Whether a packet passes is decided by the two flow-flag branches.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", description = "Sent EntityAction while attacking.", complexType = "Entity Action", type = 'I')
public class BadPacketsI extends AbstractCheck {

    public BadPacketsI(PlayerData playerData){
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];

        final long exemptKey = key ^ 0x367641b4665eL;
        final long failKey = key ^ 0x2dc07e14054fL;
        final long interactKey = key ^ 0x52104984aac5L;

        final String[] flowFlags = BadPacketsFlow.getFlags();

        final boolean interact = isInteractEntity(new Object[]{interactKey, event});
        boolean sentAction = interact;

        if (flowFlags != null) {
            if (!interact) return;
            // With flow flags set, the processor's sent-action state replaces the plain interact
            // result.
            sentAction = data.getActionProcessor(new Object[0]).hasSentAction(new Object[0]);
        }

        final ExemptType[] exemptTypes = new ExemptType[]{ExemptType.SERVER_VERSION, ExemptType.CLIENT_VERSION, ExemptType.FAST, ExemptType.SPECTATOR, ExemptType.DEATH};
        // This is evaluated even for packets that return at the next step.
        final boolean exempt = isExempt(new Object[]{exemptKey, exemptTypes});

        boolean passed = sentAction;

        if (flowFlags != null) {
            if (!sentAction) return;
            // With flow flags, a sent action passes only when exempt. Without them passed equals
            // interact, so flag runs for each packet that is not an interact.
            passed = exempt;
        }

        if (!passed)
            flag(new Object[]{failKey});
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
