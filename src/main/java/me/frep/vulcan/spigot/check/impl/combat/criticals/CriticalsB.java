/*
 * Flags attacks sent while the player has fewer than two air ticks and their Y position lies just
 * above a multiple of 1/64 block, unless one of the listed exemptions applies. Each such hit
 * raises a buffer, and the check fails once it passes maxBuffer; other entity-interaction packets
 * lower it. The incoming long key is XORed with fixed constants to make separate keys for the
 * interaction test, the exemption lookup and the fail call.
 */
package me.frep.vulcan.spigot.check.impl.combat.criticals;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(
        name = "Criticals",
        type = 'B',
        complexType = "Modulo",
        description = "Tried to hit Critical hit on ground."
)
public class CriticalsB extends AbstractCheck {

    /**
     * Text placed before the remainder in the fail message; set once by the static block.
     */
    private static final String debugPrefix;

    static {
        // The prefix is stored encoded and decoded once at class load
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            // Guards the do-while, which would otherwise read chars[0] before testing the length.
            if (chars.length == 0) break;
            final int mask;
            // The mask repeats every seven characters, and each character is XORed with 8 XOR that
            // mask.
            switch (index % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (8 ^ mask));
            index++;
        } while (index < chars.length);
        debugPrefix = new String(chars).intern();
    }

    public CriticalsB(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        // The caller must pass a long key and then a packet event, or these casts throw.
        final long key = (long)args[0];
        final PacketEvent event = (PacketEvent)args[1];
        final long exemptKey = key ^ 0x367641b4665eL;
        final long attackKey = key ^ 0x52104984aac5L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        if (!isInteractEntity(new Object[]{attackKey, event})) {
            return;
        }
        // Hits made after two or more ticks in the air are skipped.
        if (this.data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]) >= 2) {
            return;
        }
        // Remainder of the Y position on a 1/64 block grid
        final double remainder = this.data.getPositionProcessor(new Object[0]).getY(new Object[0]) % 0.015625;
        // Example: Y = 64.000005 leaves a remainder of about 0.000005, so nearGrid is true; Y =
        // 64.0 leaves 0 and is not flagged.
        final boolean nearGrid = remainder < 1.0E-5 && remainder > 0.0;
        final ExemptType[] exemptions = { ExemptType.LIQUID, ExemptType.TRAPDOOR, ExemptType.COLLIDING_VERTICALLY, ExemptType.BOAT, ExemptType.TELEPORT, ExemptType.WEB, ExemptType.ENDER_PEARL, ExemptType.CHORUS_FRUIT, ExemptType.SERVER_POSITION, ExemptType.VEHICLE, ExemptType.FLIGHT, ExemptType.SLAB };
        final boolean exempt = isExempt(new Object[]{exemptKey, exemptions});
        if (nearGrid && !exempt) {
            if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                this.fail(new Object[]{failKey, debugPrefix + remainder});
            }
        } else {
            this.decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(final Object[] args) {
        // The check reads its arguments but does nothing with Bukkit events.
        final long key = (long)args[0];
        final Event event = (Event)args[1];
    }
}
