/*
 * Flags a player whose vertical change in a movement packet, while on ground, is higher than the
 * step height allowed for that client. The static block builds the debug prefix once at class
 * load; handlePacket then gates on packet type and exemptions, compares the height and calls fail
 * with the height appended to that prefix. Each value passed to the base class methods is derived
 * from the incoming key.
 */
package me.frep.vulcan.spigot.check.impl.movement.step;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Step", type = 'A', complexType = "Vanilla", description = "Invalid Step height.")
public class StepA extends AbstractCheck {
    private static final String DEBUG_PREFIX;

    // Decodes the prefix of the debug message.
    static {
        // Each character is XORed with 25 and with a mask that cycles every seven positions.
        final char[] chars = "".toCharArray();
        int position = 0;
        if (chars.length > 0) do {
            final int mask;
            switch (position % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[position] = (char) (chars[position] ^ 25 ^ mask);
            position++;
        } while (position < chars.length);
        DEBUG_PREFIX = new String(chars).intern();
    }

    public StepA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];

        // Each base call gets its own key, made by XORing the incoming key with a different
        // constant.
        final long exemptKey = key ^ 0x367641B4665EL;
        final long packetKey = key ^ 0x5CD8A241B478L;
        final long failKey = key ^ 0x4CCF9D8B02B1L;
        // The branches below depend on whether the flow key is set.
        final String flowKey = StepC.getFlowKey();

        final boolean checking = isMovementPacket(new Object[]{packetKey, event});
        // With no flow key, only movement packets that the no-argument isExempt does not exempt go
        // on.
        if (flowKey != null) {
            if (checking) return;
        } else if (!checking || isExempt(new Object[0])) {
            return;
        }

        final double height = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final boolean onGround = data.getPositionProcessor(new Object[0]).isOnGround(new Object[0]);

        final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.JOINED, ExemptType.TELEPORT,
                ExemptType.SHULKER_BOX, ExemptType.SPECTATOR, ExemptType.WORLD_CHANGE, ExemptType.RIPTIDE,
                ExemptType.BOAT, ExemptType.VEHICLE, ExemptType.PISTON, ExemptType.SHULKER, ExemptType.ENDER_PEARL,
                ExemptType.SLEEPING, ExemptType.BED, ExemptType.BLOCK_BREAK}});

        final int result;
        // Off the ground the result is 0, which never passes the fail gate when the key is
        // non-negative and the flow key is null.
        if (!onGround) {
            result = 0;
        } else {
            final double stepheight;
            if (flowKey == null && !PlayerUtil.getClientVersion(new Object[]{data.getPlayer(new Object[0])}).isNewerThanOrEquals(ClientVersion.V_1_21_2)) {
                // Clients before 1.21.2 use a fixed step height.
                stepheight = 0.6f;
            } else {
                stepheight = data.getAttributeProcessor(new Object[0]).getStepHeight(new Object[0]);
            }
            // For example, a height of 1.0 against a step height of 0.6 gives 1, while 0.5 gives
            // -1, which becomes 0 when the flow key is null.
            final int compared = height > stepheight ? 1 : height == stepheight ? 0 : -1;
            result = flowKey == null && compared <= 0 ? 0 : compared;
        }

        // On the usual path only a positive result with no exemption reaches fail; otherwise only
        // a result of 0 does.
        if (key >= 0L && flowKey == null) {
            if (result == 0 || exempt) return;
        } else if (result != 0) {
            return;
        }

        fail(new Object[]{failKey, DEBUG_PREFIX + height});
    }

    @Override
    public void handleEvent(final Object[] args) {
    }
}
