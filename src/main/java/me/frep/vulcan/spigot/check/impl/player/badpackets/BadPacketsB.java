/*
 * Counts how many flying packets a player sends in a row without moving, and flags the player once
 * that run passes 20. handlePacket takes a long key and the packet event, derives further keys
 * from it by XOR and passes them to the inherited isFlying, isExempt, isSteerVehicle and fail
 * helpers. The shared ticks counter is cleared by a position change, by riding a vehicle or by a
 * steer-vehicle packet. When BadPacketsMarkers returns null, flying packets only clear the
 * counter.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'B', complexType = "Sequence", description = "More than 20 flying packets in a row.")
public class BadPacketsB extends AbstractCheck {

    /**
     * Length of the current run of stationary flying packets; it persists between handlePacket
     * calls for this player's check.
     */
    private int ticks;
    
    public BadPacketsB(final PlayerData data) {
        super(data);
    }
    
    @Override
    public void handlePacket(final Object[] args) {
        final long key = (long)args[0];
        final PacketEvent event = (PacketEvent)args[1];
        final long flyingKey = key ^ 0x7fb85bbb59b8L;
        final long exemptKey = key ^ 0x367641b4665eL;
        final long resetKey = key ^ 0x4c2b13e5cd77L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        final String[] markers = BadPacketsMarkers.getMarkers();
        final boolean flyingPacket = this.isFlying(new Object[] { flyingKey, event });
        // Without markers, a flying packet only clears the run, so this path never reaches fail.
        if (markers == null) {
            if (flyingPacket) {
                this.ticks = 0;
            }
            return;
        }
        if (flyingPacket) {
            final WrapperPlayClientPlayerFlying flying = this.data.getFlyingWrapper(new Object[0]);
            // Movement ends the run: 15 stationary packets followed by a moving one leave ticks at
            // 0.
            if (flying.hasPositionChanged()) {
                this.ticks = 0;
                return;
            }
            final boolean exempt;
            if (key > 0L) {
                // Vehicle riders are skipped, and their run is cleared.
                if (this.data.getPlayer(new Object[0]) != null && this.data.getPlayer(new Object[0]).isInsideVehicle()) {
                    this.ticks = 0;
                    return;
                }
                exempt = this.isExempt(new Object[] { exemptKey, new ExemptType[] { ExemptType.SERVER_VERSION, ExemptType.CLIENT_VERSION } });
            } else {
                exempt = this.isExempt(markers);
            }
            try {
                ++this.ticks;
                if (key > 0L) {
                    // The 21st stationary packet in a row makes ticks 21, which is over 20, so it
                    // flags unless the version exemption applies. Each later stationary packet
                    // flags again until something resets ticks.
                    if (this.ticks > 20 && !exempt) {
                        this.fail(new Object[] { failKey, BadPacketsB.INFO_PREFIX + this.ticks });
                    }
                } else if (this.ticks == 0) {
                    this.fail(new Object[] { failKey, BadPacketsB.INFO_PREFIX + this.ticks });
                }
            }
            catch (RuntimeException exception) {
                throw rethrow(exception);
            }
            if (key > 0L) {
                return;
            }
        }
        // Reached by non-flying packets and by the non-positive key branch, where a steer-vehicle
        // packet clears the run.
        if (this.isSteerVehicle(new Object[] { event, resetKey })) {
            this.ticks = 0;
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
                    mask = 37;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (118 ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
    
    private static final String INFO_PREFIX;
}
