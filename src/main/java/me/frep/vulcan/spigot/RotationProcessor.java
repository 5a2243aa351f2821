package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

/** Follows the player's rotation from the flying packets that carry one. */
public class RotationProcessor {

    private float yaw, pitch;
    private float deltaYaw, deltaPitch, lastDeltaYaw, lastDeltaPitch;

    void handle(final WrapperPlayClientPlayerFlying flying) {
        if (!flying.hasRotationChanged()) return;
        lastDeltaYaw = deltaYaw;
        lastDeltaPitch = deltaPitch;
        deltaYaw = Math.abs(flying.getLocation().getYaw() - yaw);
        deltaPitch = Math.abs(flying.getLocation().getPitch() - pitch);
        yaw = flying.getLocation().getYaw();
        pitch = flying.getLocation().getPitch();
    }

    public float getYaw(final Object[] args) {
        return yaw;
    }

    public float getPitch(final Object[] args) {
        return pitch;
    }

    public float getDeltaYaw(final Object[] args) {
        return deltaYaw;
    }

    public float getDeltaPitch(final Object[] args) {
        return deltaPitch;
    }

    public float getLastDeltaYaw(final Object[] args) {
        return lastDeltaYaw;
    }

    public float getLastDeltaPitch(final Object[] args) {
        return lastDeltaPitch;
    }
}
