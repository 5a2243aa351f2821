package me.frep.vulcan.spigot;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

/** Follows the player's attributes, tick (flying packet) by tick: movement speed and when it changed, step height. */
public class AttributeProcessor {

    private final PlayerData data;
    private double movementSpeed;
    private int sinceSpeedChangeTicks = Integer.MAX_VALUE / 2;

    AttributeProcessor(final PlayerData data) {
        this.data = data;
        // Read at creation, so the first flying packet is not counted as a speed change.
        this.movementSpeed = speed().getValue();
    }

    private AttributeInstance speed() {
        return data.getPlayer(new Object[0]).getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
    }

    void handleFlying() {
        final double speed = speed().getValue();
        // A changed speed resets the count to 0, and an unchanged one adds 1; the count starts at
        // half of Integer.MAX_VALUE, so it cannot overflow.
        sinceSpeedChangeTicks = speed == movementSpeed ? sinceSpeedChangeTicks + 1 : 0;
        movementSpeed = speed;
    }

    public double getMovementSpeed(final Object[] args) {
        return movementSpeed;
    }

    /** Whether the movement speed differs from its default. */
    public boolean hasSpeedChanged(final Object[] args) {
        // This compares with the attribute's default, not with the last tick's value.
        return movementSpeed != speed().getDefaultValue();
    }

    public int getSinceSpeedChangeTicks(final Object[] args) {
        return sinceSpeedChangeTicks;
    }

    /** How high the player may step up without jumping. */
    public double getStepHeight(final Object[] args) {
        final Player player = data.getPlayer(new Object[0]);
        return player.getAttribute(Attribute.GENERIC_STEP_HEIGHT).getValue();
    }
}
