/*
 * Velocity check whose packet handler only calls isFlying with a key derived from the caller's key
 * and discards the result, while its event handler does nothing.
 */
package me.frep.vulcan.spigot.check.impl.combat.velocity;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Velocity", type = 'C', complexType = "Ignored Vertical", description = "Vertical velocity modifications.")
public class VelocityC extends AbstractCheck {

    public VelocityC(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(final Object[] args) {
        // args must hold a Long then a PacketEvent; another type throws ClassCastException, and a
        // null key throws NullPointerException on unboxing.
        final long key = (long) args[0];
        final PacketEvent event = (PacketEvent) args[1];
        final long flyingKey = key ^ 0x7fb85bbb59b8L;

        // Evaluated only; this check has no further logic.
        isFlying(new Object[]{flyingKey, event});
    }

    /**
     * Events are not inspected by this check.
     */
    @Override
    public void handleEvent(final Object[] args) {
    }
}
