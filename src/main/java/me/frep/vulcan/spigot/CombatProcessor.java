package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import org.bukkit.entity.Entity;

/** Follows the player's attacks: the entity last attacked and the ticks since. */
public class CombatProcessor {

    private final PlayerData data;
    private Entity target;
    private int ticksSinceAttack = Integer.MAX_VALUE / 2;

    CombatProcessor(final PlayerData data) {
        this.data = data;
    }

    void handleInteract(final WrapperPlayClientInteractEntity wrapper) {
        if (wrapper.getAction() != WrapperPlayClientInteractEntity.InteractAction.ATTACK) return;
        ticksSinceAttack = 0;
        ++attackCount;
        for (final Entity entity : data.getPlayer(new Object[0]).getWorld().getEntities()) {
            if (entity.getEntityId() == wrapper.getEntityId()) target = entity;
        }
    }

    void handleFlying() {
        ++ticksSinceAttack;
        attackCount = 0;
    }

    public Entity getTarget(final Object[] args) {
        return target;
    }

    public int getTicksSinceAttack(final Object[] args) {
        return ticksSinceAttack;
    }

    private int attackCount;

    /** Attacks in the current tick (since the last flying packet). */
    public int getAttackCount(final Object[] args) {
        return attackCount;
    }

    public double getDistance(final Object[] args) { // owned by issue 6
        return target == null ? 0.0 : data.getPlayer(new Object[0]).getLocation().distance(target.getLocation());
    }
}
