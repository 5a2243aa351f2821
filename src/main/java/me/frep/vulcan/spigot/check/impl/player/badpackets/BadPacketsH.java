/*
 * Requires an attack interaction to follow an arm swing. Arm-animation packets set swung, flying
 * packets clear it, and an attack while swung is false fails. Version and FAST exemptions skip the
 * test, but only for a positive key. While the flow flags are null, an interact packet only clears
 * swung and nothing is checked.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", description = "Invalid attack packet order.", complexType = "Packet Order", type = 'H')
public class BadPacketsH extends AbstractCheck {

    public BadPacketsH(PlayerData playerData){
        super(playerData);
    }

    /**
     * Per-player state shared across packets, set by swings and cleared by flying packets.
     */
    private boolean swung;

    @Override
    public void handlePacket(Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];

        final long exemptKey = key ^ 0x367641b4665eL;
        final long flyingKey = key ^ 0x7fb85bbb59b8L;
        final long interactKey = key ^ 0x52104984aac5L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        final long animationKey = key ^ 0x15cc9f058c5bL;

        final String[] flowFlags = BadPacketsFlow.getFlags();

        final boolean interact = isInteractEntity(new Object[]{interactKey, event});

        if (flowFlags == null) {
            if (interact) {
                swung = false;
            }
            return;
        }

        if (interact) {
            final WrapperPlayClientInteractEntity wrapper = data.getInteractEntityWrapper(new Object[0]);

            final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SERVER_VERSION, ExemptType.CLIENT_VERSION, ExemptType.FAST}});

            // Interactions other than attacks return without changing swung.
            if (wrapper.getAction() != WrapperPlayClientInteractEntity.InteractAction.ATTACK) return;
            if (exempt && key > 0) return;

            // With a negative key, every attack fails, and the flow flags are passed as the
            // arguments.
            if (key < 0) {
                fail(flowFlags);
                return;
            }

            // an attack has to follow a swing
            if (!swung) {
                // MESSAGE is followed by the state of swung in the fail info.
                final String err = MESSAGE + swung;
                fail(new Object[]{failKey, err});
            }
            // swung is left set, so several attacks after one swing all pass until the next flying
            // packet.
            return;
        }

        // Interacts are handled above, so only other packets reach these checks. The swing test
        // comes before the flying test.
        if (isArmAnimation(new Object[]{event, animationKey})) {
            swung = true;
        } else if (isFlying(new Object[]{flyingKey, event}))
            swung = false;
    }

    @Override
    public void handleEvent(Object[] args) {
    }


    private static final String MESSAGE;

    static {
        final char[] chars = "".toCharArray();

        // Each char is XORed with a key that cycles every seven positions, combined with a fixed
        // constant.
        for (int index = 0; index < chars.length; index++) {
            final int key;

            switch (index % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 106;
                    break;
                case 4:
                    key = 55;
                    break;
                case 5:
                    key = 9;
                    break;
                default:
                    key = 42;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (30 ^ key));
        }

        MESSAGE = new String(chars).intern();
    }
}
