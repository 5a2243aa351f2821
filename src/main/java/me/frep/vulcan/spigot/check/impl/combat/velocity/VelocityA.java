/*
 * Flags a player whose upward movement after a confirmed velocity falls short of that velocity's
 * vertical part. With a zero flag from VelocityD and a positive key, handlePacket goes on only for
 * flying packets where nothing is ignored, no teleport is under way, velocity is being verified
 * and at most one velocity is pending. It then divides the position processor's deltaY by the
 * velocity's Y and compares that ratio with a threshold. A short ratio raises the buffer kept by
 * AbstractCheck, any other result lowers it, and fail is called with the ratio once the buffer
 * passes maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.combat.velocity;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.util.Vector3d;

import java.util.List;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

/**
 * This class checks for vertical velocity modifications.
 */
@CheckInfo(name = "Velocity", type = 'A', complexType = "Vertical", description = "Vertical velocity modifications.")
public class VelocityA extends AbstractCheck {

    /**
     * Creates a new check instance.
     *
     * @param data The {@link PlayerData} this check runs for.
     */
    public VelocityA(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        // The packet.
        PacketEvent event = (PacketEvent) args[1];
        // Each derived key goes to its own call (isFlying, isExempt or fail) and uses its own XOR
        // constant.
        long flyingKey = key ^ 0x7FB85BBB59B8L;
        long exemptKey = key ^ 0x367641B4665EL;
        long failKey = key ^ 0x4CCF9D8B02B1L;
        // The flag is read once per packet; a non-zero value skips the gates below and leaves at
        // the flag check further down, before the buffer is touched.
        int flag = VelocityD.getFlag();
        // state is reused by each gate, which returns on the previous value and then loads the
        // next condition.
        boolean state = isFlying(new Object[]{flyingKey, event});
        if (flag == 0) {
            if (!state) return;
            state = isIgnored(new Object[0]);
        }
        if (key > 0L && flag == 0) {
            if (state) return;
            state = data.getPositionProcessor(new Object[0]).isTeleporting(new Object[0]);
        }
        if (key > 0L && flag == 0) {
            if (state) return;
            state = data.getVelocityProcessor(new Object[0]).isVerifyingVelocity(new Object[0]);
        }
        if (key <= 0L) {
            if ((state ? 1 : 0) > flag) return;
        } else if (flag == 0) {
            if (!state) return;
            // More than one pending velocity is not checked.
            if (data.getVelocityProcessor(new Object[0]).getPendingVelocities(new Object[0]).size() > 1) return;
        }
        // The velocity the player took: confirmed, so no longer pending.
        List<Vector3d> velocities = List.of(new Vector3d(data.getVelocityProcessor(new Object[0]).getVelocityX(new Object[0]),
                data.getVelocityProcessor(new Object[0]).getVelocityY(new Object[0]), data.getVelocityProcessor(new Object[0]).getVelocityZ(new Object[0])));
        // The list holds a single vector, so this loop body runs once.
        for (Vector3d velocity : velocities) {
            final double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
            // The share of the vertical velocity the player actually moved.
            final double ratio = deltaY / velocity.getY();
            final double velocityY = velocity.getY();

            // A downward velocity ends the check on this path, and so does a deltaY exactly equal
            // to the constant below, because a zero result returns.
            int result = velocityY < 0.0 ? -1 : velocityY == 0.0 ? 0 : 1;
            if (key > 0L && flag == 0) {
                if (result < 0) return;
                result = deltaY > 0.41999998688697815 ? 1 : deltaY == 0.41999998688697815 ? 0 : -1;
            }
            if (flag == 0) {
                if (result == 0) return;
                result = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.COLLIDING_VERTICALLY, ExemptType.LIQUID, ExemptType.FROZEN, ExemptType.CHUNK, ExemptType.FALL_DAMAGE, ExemptType.ENDER_PEARL, ExemptType.WEB, ExemptType.VOID, ExemptType.SLOW_FALLING, ExemptType.ENDER_PEARL, ExemptType.TRAPDOOR, ExemptType.SOUL_SAND, ExemptType.SLIME, ExemptType.COMBO_MODE, ExemptType.FLIGHT, ExemptType.VEHICLE, ExemptType.MYTHIC_MOB, ExemptType.ELYTRA, ExemptType.FENCE, ExemptType.WALL, ExemptType.FIREBALL, ExemptType.SWEET_BERRIES, ExemptType.PLACED_WEB}}) ? 1 : 0;
            }
            // The exemption answer is kept here because result is reused for the threshold steps.
            int exempt = result;

            // The minimum accepted ratio, lowered when colliding horizontally or wearing netherite armor.
            double threshold = 0.999D;
            // Each of the two conditions takes 0.1 off, so both give 0.799; a velocity Y of 0.4
            // with a deltaY of 0.2 gives a ratio of 0.5, below either value.
            result = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.COLLIDING_HORIZONTALLY}}) ? 1 : 0;
            if (key >= 0L && flag == 0) {
                if (result != 0) threshold -= 0.1D;
                result = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.NETHERITE_ARMOR}}) ? 1 : 0;
            }
            if (key > 0L && flag == 0) {
                if (result != 0) threshold -= 0.1D;
                result = ratio < threshold ? -1 : ratio == threshold ? 0 : 1;
            }

            if (flag != 0) {
                return;
            }
            boolean increase;
            if (key >= 0L) {
                // The buffer rises only for a ratio below the threshold, an upward velocity and no
                // exemption, so a velocity Y of zero never raises it even though the division
                // gives an infinite or NaN ratio.
                increase = result < 0 && velocityY > 0.0 && exempt == 0;
            } else {
                increase = result == 0;
            }
            if (increase) {
                // The ratio is passed to fail as the detail of the flag.
                if (increaseBuffer(new Object[0]) > maxBuffer) fail(new Object[]{failKey, ratio});
            } else {
                decreaseBuffer(new Object[0]);
            }
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
