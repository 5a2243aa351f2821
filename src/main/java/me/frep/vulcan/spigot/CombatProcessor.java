package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/** Follows the player's attacks: the entity last attacked, the ticks since and the attacks in the current tick. */
public class CombatProcessor {

    private final PlayerData data;
    private Entity target;
    private int ticksSinceAttack = Integer.MAX_VALUE / 2;
    private int attackCount;

    CombatProcessor(final PlayerData data) {
        this.data = data;
    }

    void handleInteract(final WrapperPlayClientInteractEntity wrapper) {
        // Interactions other than attacks change nothing.
        if (wrapper.getAction() != WrapperPlayClientInteractEntity.InteractAction.ATTACK) return;
        ticksSinceAttack = 0;
        ++attackCount;
        for (final Entity entity : data.getPlayer(new Object[0]).getWorld().getEntities()) {
            // If no entity in the player's world has the id, the previous target stays.
            if (entity.getEntityId() == wrapper.getEntityId()) target = entity;
        }
    }

    void handleFlying() {
        ++ticksSinceAttack;
        // The attack count is per tick, so it restarts at every flying packet.
        attackCount = 0;
    }

    public Entity getTarget(final Object[] args) {
        return target;
    }

    public int getTicksSinceAttack(final Object[] args) {
        return ticksSinceAttack;
    }

    /** The distance from the player to its target, as the server has them placed; 0 without a target. */
    public double getDistance(final Object[] args) {
        if (target == null) return 0.0;
        final Location from = data.getPlayer(new Object[0]).getLocation();
        // Heights are those of the two feet positions.
        return Math.hypot(getHorizontalDistance(args), target.getLocation().getY() - from.getY());
    }

    /** The distance from the player to its target over the ground plane; 0 without a target. */
    public double getHorizontalDistance(final Object[] args) {
        if (target == null) return 0.0;
        final Location from = data.getPlayer(new Object[0]).getLocation();
        return Math.hypot(target.getLocation().getX() - from.getX(), target.getLocation().getZ() - from.getZ());
    }

    /** Attacks in the current tick (since the last flying packet). */
    public int getAttackCount(final Object[] args) {
        return attackCount;
    }
}
