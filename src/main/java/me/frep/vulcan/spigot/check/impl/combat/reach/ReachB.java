/*
 * Flags a player whose horizontal distance to an attacked player exceeds an allowance built from
 * both players' positions and the attacker's movement state. An attack interaction on a player
 * target stores that target and sets the attacking flag; any other interaction clears both. On the
 * next flying packet while attacking, the distance minus a fixed margin is compared with the
 * allowance. Failing that comparison raises a buffer and reports once the buffer passes maxBuffer;
 * passing lowers it.
 */
package me.frep.vulcan.spigot.check.impl.combat.reach;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import lombok.Getter;
import lombok.Setter;

import me.frep.vulcan.spigot.DistanceCalculator;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerDataManager;
import me.frep.vulcan.spigot.ReachConstants;
import me.frep.vulcan.spigot.VulcanPlugin;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

@CheckInfo(name = "Reach", type = 'B', complexType = "Simple", description = "Hit from too far away.")
public class ReachB extends AbstractCheck {

    /**
     * Set by an attack on a player and cleared by any other interaction or after a finished
     * evaluation; while false, flying packets are skipped.
     */
    private boolean attacking;
    private Player target;

    public ReachB(PlayerData data) {
        super(data);

        this.attacking = false;
    }

    @Override
    public void handlePacket(Object[] args) {

        // Expects a long key at index 0 and the packet event at index 1; any other layout fails
        // with a cast or index exception.
        long key = (long) args[0];
        PacketEvent event = (PacketEvent) args[1];

        // Keys handed to the helper calls below
        long movementKey = key ^ 0x7fb85bbb59b8L;
        long exemptKey = key ^ 0x367641b4665eL;
        long exemptionKey = key ^ 0x287a99a02f41L;
        long interactKey = key ^ 0x52104984aac5L;
        long debugKey = key ^ 0x4ccf9d8b02b1L;

        if (isInteractEntity(new Object[]{interactKey, event})) {
            WrapperPlayClientInteractEntity interactPacket = data.getInteractEntityWrapper(new Object[0]);

            // The target is taken from the combat processor, not from the packet, and only player
            // targets start an evaluation.
            if (interactPacket.getAction() == WrapperPlayClientInteractEntity.InteractAction.ATTACK
                    && data.getCombatProcessor(new Object[0]).getTarget(new Object[0]) instanceof Player) {
                this.attacking = true;
                this.target = (Player) data.getCombatProcessor(new Object[0]).getTarget(new Object[0]);
                return;
            }

            this.target = null;
            this.attacking = false;
            return;
        }

        if (!isFlying(new Object[]{movementKey, event}))
            return;
        if (!this.attacking)
            return;

        if (this.target != null) {
            PlayerDataManager dataManager = VulcanPlugin.INSTANCE.getPlayerDataManager();
            PlayerData targetData = dataManager.getPlayerData(new Object[]{target});

            // Returning here leaves attacking set, so the next flying packet tries the same target
            // again.
            if (targetData == null || targetData.getPlayer(new Object[0]) == null) {
                return;
            }

            double positionX = data.getPositionProcessor(new Object[0]).getX(new Object[0]);
            double positionY = data.getPositionProcessor(new Object[0]).getY(new Object[0]);
            double positionZ = data.getPositionProcessor(new Object[0]).getZ(new Object[0]);

            // Y is zeroed in both vectors so the distance is horizontal only; height difference
            // enters the allowance through yDif instead.
            Vector vector1 = new Vector(positionX, 0D, positionZ);

            double targetpositionX = targetData.getPositionProcessor(new Object[0]).getX(new Object[0]);
            double targetpositionY = targetData.getPositionProcessor(new Object[0]).getY(new Object[0]);
            double targetpositionZ = targetData.getPositionProcessor(new Object[0]).getZ(new Object[0]);

            Vector vector2 = new Vector(targetpositionX, 0D, targetpositionZ);

            double yDif = Math.abs(positionY - targetpositionY);

            double yOff = data.getPositionProcessor(new Object[0]).getOffsetY(new Object[0]);

            // For positions 3.0 apart on X and 4.0 apart on Z, this gives 5.0 - 0.565 = 4.435.
            double distance = vector1.distance(vector2) - 0.565;

            int airTicks = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);

            // With yDif 1.0 and yOff 0, the allowance is BASE_REACH + 0.05 + 0.9 before the
            // bonuses below.
            double estimatedRange = ReachConstants.BASE_REACH + 0.05 + (yDif * 0.9) + (yOff * 0.66);

            if (data.getActionProcessor(new Object[0]).isSneaking(new Object[0])) {
                estimatedRange += 0.32;
            }

            if (airTicks < 3) {
                estimatedRange += 0.35;
            }

            boolean sprinting = data.getActionProcessor(new Object[0]).isSprinting(new Object[0]);

            // The walk speed is scaled by 0.125, so a walk speed of 0.2 adds 0.025.
            if (sprinting)
                estimatedRange += data.getPlayer(new Object[0]).getWalkSpeed() * 0.125;

            double distanceToTarget;

            // A missing player gives 101.0, which is above 100.0, so the 1.25 bonus below applies.
            if (data.getPlayer(new Object[0]) == null || targetData.getPlayer(new Object[0]) == null)
                distanceToTarget = 101.0;
            else
                distanceToTarget = DistanceCalculator.calculate(
                        new Object[]{data.getPlayer(new Object[0]), targetData.getPlayer(new Object[0])});

            if (distanceToTarget > 100.0)
                estimatedRange += 1.25;

            boolean teleportExempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.TELEPORT, ExemptType.JOINED,
                    ExemptType.PLUGIN_LOAD, ExemptType.WORLD_CHANGE, ExemptType.CREATIVE, ExemptType.VEHICLE}});
            boolean serverPositionExempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SERVER_POSITION}});

            // A position update within the last 1500 ms, or a server position exemption, adds a
            // full block of allowance.
            if (serverPositionExempt
                    || System.currentTimeMillis() - data.getPositionProcessor(new Object[0]).getLastUpdate(new Object[0]) < 1500L)
                estimatedRange += 1.0;

            // The vehicle and boat exemption is read from the target's exempt processor, not the
            // attacker's.
            boolean vehicleExempt = targetData.getExemptProcessor(new Object[0])
                    .isExempt(new Object[]{exemptionKey, new ExemptType[]{ExemptType.VEHICLE, ExemptType.BOAT}});

            // Distances of 6.0 or more never flag and fall through to the buffer decrease, as do
            // exempt cases.
            if (distance > estimatedRange && distance < 6.0 && !teleportExempt && !vehicleExempt) {
                // The report message joins the measured distance and the allowance with
                // debugSeparator.
                if (increaseBuffer(new Object[0]) > maxBuffer) {
                    String message = distance + debugSeparator + estimatedRange;
                    fail(new Object[]{debugKey, message});
                }
            } else {
                decreaseBuffer(new Object[0]);
            }

            // Cleared only after a full evaluation, so each stored attack is judged against one
            // flying packet.
            this.attacking = false;
        }
    }

    /**
     * This check reacts only to packets; events are ignored.
     */
    @Override
    public void handleEvent(Object[] args) {
    }

    @Getter
    @Setter
    private static AbstractCheck[] checks = new AbstractCheck[5];

    private static final String debugSeparator = "";

}
