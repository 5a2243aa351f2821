/*
 * Detects attacks on more than one entity within a single client tick by counting target switches
 * between flying packets. Attack packets raise the counter when the attacked entity id differs
 * from the previous one, and a flying packet sets the counter back to zero. The attacks and
 * lastEntityId fields carry this state from packet to packet. If KillAuraL.getFlowToken returns
 * null, interact packets only clear the counter and nothing is flagged.
 */
package me.frep.vulcan.spigot.check.impl.combat.killaura;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name="Kill Aura", type='D', complexType="Multi Aura", experimental=false, description="Attacked two entities at once.")
public class KillAuraD
extends AbstractCheck {
    private static final String[] strings;
    /**
     * Id of the entity hit by the last counted attack; it starts at zero and is overwritten on
     * each attack that gets past the key check.
     */
    private int lastEntityId;
    /**
     * Number of switches to a different entity since the last flying packet.
     */
    private int attacks;

    public KillAuraD(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object ... args) {
        long key = (Long)args[0];
        PacketEvent packetEvent = (PacketEvent)args[1];
        // keys handed on to the called methods
        long exemptKey = key ^ 0x367641B4665EL;
        long flyingKey = key ^ 0x7FB85BBB59B8L;
        long useEntityKey = key ^ 0x52104984AAC5L;
        long failKey = key ^ 0x4CCF9D8B02B1L;
        String flag = KillAuraL.getFlowToken();
        boolean useEntity = this.isInteractEntity(new Object[]{useEntityKey, packetEvent});
        if (flag == null) {
            if (useEntity) {
                this.attacks = 0;
            }
            return;
        }
        if (useEntity) {
            WrapperPlayClientInteractEntity wrapperPlayClientInteractEntity = this.data.getInteractEntityWrapper(new Object[0]);
            // Only attack actions count; other entity interactions leave both fields unchanged.
            if (wrapperPlayClientInteractEntity.getAction() != WrapperPlayClientInteractEntity.InteractAction.ATTACK) {
                return;
            }
            ExemptType[] exemptTypes = new ExemptType[]{ExemptType.CLIENT_VERSION, ExemptType.SERVER_VERSION};
            boolean exempt = this.isExempt(new Object[]{exemptKey, exemptTypes});
            int entityId = wrapperPlayClientInteractEntity.getEntityId();
            // A negative key returns before either field is updated.
            if (key < 0L) {
                return;
            }
            // Repeated hits on the same id never raise the count. For example, after a flying
            // packet with lastEntityId 3, hitting 5 gives attacks 1, then hitting 7 gives 2 and
            // fails with 7 and 5.
            if (entityId != this.lastEntityId && !exempt) {
                // another entity than the last one was attacked within the same tick
                if (++this.attacks > 1) {
                    String info = strings[1] + entityId + strings[0] + this.lastEntityId;
                    this.fail(new Object[]{failKey, info});
                }
            }
            this.lastEntityId = entityId;
            return;
        }
        if (!this.isFlying(new Object[]{flyingKey, packetEvent})) {
            return;
        }
        // A flying packet starts a new tick, so switches from earlier ticks no longer count.
        this.attacks = 0;
    }

    @Override
    public void handleEvent(Object ... objectArray) {
        ((Long)objectArray[0]).longValue();
        Event event = (Event)objectArray[1];
    }

    static {
        String[] stringArray = {"", ""};
        int index = 0;
        String encoded = "";
        int total = encoded.length();
        char segmentLength = '\b';
        int position = -1;
        do {
            if (total == 0) break;
            char[] chars = encoded.substring(++position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask = j % 7 == 0 ? 78 : j % 7 == 1 ? 5 : j % 7 == 2 ? 31 : j % 7 == 3 ? 92 : j % 7 == 4 ? 50 : j % 7 == 5 ? 126 : 35;
                chars[j] = (char)(chars[j] ^ (4 ^ mask));
                j++;
            } while (j < chars.length);
            stringArray[index++] = new String(chars).intern();
            if ((position += segmentLength) < total) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        } while (true);
        strings = stringArray;
    }
}
