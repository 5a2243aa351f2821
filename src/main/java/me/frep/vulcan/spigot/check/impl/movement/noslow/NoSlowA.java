/*
 * Flags a player whose action processor reports placing while they send a release-use-item digging
 * packet. Digging packets are the only input that gets past the first test; every other packet
 * returns at once. Each miss on a test lowers a shared violation buffer. Only a hit that pushes
 * the buffer past maxBuffer calls flag, so one stray packet does not fail the player.
 */
package me.frep.vulcan.spigot.check.impl.movement.noslow;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.protocol.player.DiggingAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "No Slow", type = 'A', complexType = "Packet", description = "Placing while digging")
public class NoSlowA extends AbstractCheck {

    public NoSlowA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        // args holds the key first and the packet event second. Three derived keys come from
        // XORing the key with fixed constants; they are passed to the digging test, the exemption
        // test and flag.
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        long checkKey = key ^ 0x70F6463C2B21L;
        long exemptKey = key ^ 0x367641B4665EL;
        long failKey = key ^ 0x2DC07E14054FL;
        // Control-flow flags shared with NoSlowC; every step below is skipped while they are set
        String[] flags = NoSlowC.getFlowFlags();
        // Non-digging packets leave here before any buffer change.
        if (flags == null && !this.isDigging(new Object[]{checkKey, event})) {
            return;
        }
        WrapperPlayClientPlayerDigging digging = this.data.getDiggingWrapper(new Object[0]);
        boolean placing = data.getActionProcessor(new Object[0]).isPlacing(new Object[0]);
        boolean exempt = this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.CLIENT_VERSION, ExemptType.SERVER_VERSION}});
        boolean releasing = digging.getAction() == DiggingAction.RELEASE_USE_ITEM;
        int state = placing ? 1 : 0;
        // With a positive key the gates run in order: not placing, then not releasing, each lower
        // the buffer and stop. state then carries the exemption result to the next gate.
        if (key > 0L && flags == null) {
            if (state == 0) {
                this.decreaseBuffer(new Object[0]);
                return;
            }
            state = releasing ? 1 : 0;
        }
        if (key > 0L && flags == null) {
            if (state == 0) {
                this.decreaseBuffer(new Object[0]);
                return;
            }
            state = exempt ? 1 : 0;
        }
        // Being exempt by client or server version also lowers the buffer and stops.
        if (flags == null) {
            if (state != 0) {
                this.decreaseBuffer(new Object[0]);
                return;
            }
            if (key <= 0L) {
                this.fail(flags);
                return;
            }
            // state becomes 1 only when the raised buffer value exceeds maxBuffer, e.g. with
            // maxBuffer 2 a value of 3 or more flags.
            state = this.increaseBuffer(new Object[0]) > this.maxBuffer ? 1 : 0;
        }
        if (state <= 0) {
            return;
        }
        this.flag(new Object[]{failKey});
        if (key >= 0L && flags != null) {
            this.decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        long key = (Long) args[0];
        Event event = (Event) args[1];
    }
}
