/*
 * Flags a player whose vertical movement stays near zero while in liquid, judged on movement
 * packets. handlePacket reads deltaY, the liquid flag and height from the position processor, then
 * narrows one shared state value through a height test, a ground test and a list of exempt
 * conditions before deciding. A buffer rises on each suspicious packet and falls otherwise, so
 * only a run of them passing maxBuffer calls fail plus a setback. When JesusE.getTags() returns
 * non-null, the movement-packet, ground, nearby-block and buffer gates are bypassed and any packet
 * in liquid fails at once.
 */
package me.frep.vulcan.spigot.check.impl.movement.jesus;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Jesus", type = 'C', complexType = "Y Motion", description = "Invalid Y-Change in water.")
public class JesusC extends AbstractCheck {

    public JesusC(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] objs) {
        // objs carries a long key first and the packet event second; the key's sign selects which
        // branches below run, and XOR-derived keys from it go to isMovementPacket, isExempt and
        // fail.
        long key = (Long) objs[0];
        PacketEvent packetEvent = (PacketEvent) objs[1];
        long exemptKey = key ^ 0x367641b4665eL;
        long positionKey = key ^ 0x5cd8a241b478L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        String[] tags = JesusE.getTags();
        // Without tags, non-movement packets are dropped before any position data is read.
        if (tags == null && !isMovementPacket(new Object[]{positionKey, packetEvent})) {
            return;
        }

        double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        boolean inLiquid = data.getPositionProcessor(new Object[0]).isInLiquid(new Object[0]);
        double y = data.getPositionProcessor(new Object[0]).getY(new Object[0]);

        // first the three-way comparison against 250, then a 1/0 result of the following checks
        int state = y > 250.0D ? 1 : y == 250.0D ? 0 : -1;
        // For example, y of exactly 250.0 gives state 0, so the check goes on and state is
        // replaced by the ground flag; above 250 it stops here.
        if (key >= 0L && tags == null) {
            if (state > 0) {
                return;
            }
            state = data.getPositionProcessor(new Object[0]).isOnGround(new Object[0]) ? 1 : 0;
        }

        if (key > 0L) {
            // A player on ground (state 1) leaves without touching the buffer; otherwise state
            // becomes 1 if any listed exemption applies.
            if (tags == null && state != 0) {
                return;
            }
            ExemptType[] exemptTypes = {ExemptType.LILY_PAD, ExemptType.STAIRS, ExemptType.SLAB,
                    ExemptType.CAMPFIRE, ExemptType.CARPET, ExemptType.END_ROD, ExemptType.FENCE,
                    ExemptType.BOAT, ExemptType.WEB, ExemptType.CANCELLED_PLACE, ExemptType.CHAIN,
                    ExemptType.SNOW, ExemptType.SWIMMING_JESUS, ExemptType.BED, ExemptType.TRAPDOOR,
                    ExemptType.BOAT, ExemptType.FULLY_SUBMERGED, ExemptType.VELOCITY,
                    ExemptType.BUBBLE_COLUMN, ExemptType.SWIMMING_ON_OLD_VERSION, ExemptType.SOUL_SAND,
                    ExemptType.CLIMBABLE, ExemptType.SPECTATOR, ExemptType.NEAR_SOLID, ExemptType.SKULL,
                    ExemptType.FLOWER_POT, ExemptType.CHUNK, ExemptType.NOT_MOVING,
                    ExemptType.SCAFFOLDING};
            state = isExempt(new Object[]{exemptKey, exemptTypes}) ? 1 : 0;
        }

        // Standing near kelp, seagrass, ice, slime, doors or the other listed blocks also exempts,
        // but only when tags are absent.
        boolean exempt = state != 0 || (tags == null
                && (data.getPositionProcessor(new Object[0]).isNearKelp(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSeagrass(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSeaPickle(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearIce(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearHoney(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearPiston(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearDoor(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearWall(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearPane(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearAnvil(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearLectern(new Object[0])));

        if (tags != null) {
            if (!inLiquid) {
                return;
            }
            fail(new Object[]{failKey, label + deltaY});
            data.getActionProcessor(new Object[0]).setSetback(new Object[]{true});
            // In this branch the buffer is lowered after the failure, and only for a non-negative
            // key.
            if (key >= 0L) {
                decreaseBuffer(new Object[0]);
            }
            return;
        }

        // flags only while in liquid with (almost) no vertical movement
        if (key <= 0L || !inLiquid || exempt || !(Math.abs(deltaY) < 0.001D)) {
            decreaseBuffer(new Object[0]);
            return;
        }

        // Fails only once the count returned by increaseBuffer passes maxBuffer; this method does
        // not reset the buffer after failing.
        if (increaseBuffer(new Object[0]) > maxBuffer) {
            fail(new Object[]{failKey, label + deltaY});
            data.getActionProcessor(new Object[0]).setSetback(new Object[]{true});
        }
    }

    @Override
    public void handleEvent(Object[] objs) {
        long key = ((Long) objs[0]).longValue();
        Event event = (Event) objs[1];
    }

    /**
     * Prefix joined with deltaY to build the detail string handed to fail.
     */
    private static final String label = "".intern();
}
