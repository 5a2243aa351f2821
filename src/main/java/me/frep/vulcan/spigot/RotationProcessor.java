package me.frep.vulcan.spigot;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

/** Follows the player's rotation from the flying packets that carry one. */
public class RotationProcessor {

    /**
     * These stay at 0 until the first rotating flying packet arrives.
     */
    private float yaw, pitch;
    private float deltaYaw, deltaPitch, lastDeltaYaw, lastDeltaPitch;
    private float previousYaw, yawAccel, pitchAccel;

    void handle(final WrapperPlayClientPlayerFlying flying) {
        // Flying packets without a rotation leave every field untouched, including the samples and
        // the count of smooth rotations.
        if (!flying.hasRotationChanged()) return;
        // The old values are saved before they are overwritten, so each "last" getter lags by
        // exactly one rotation.
        lastDeltaYaw = deltaYaw;
        lastDeltaPitch = deltaPitch;
        previousYaw = yaw;
        // Deltas are absolute, and the yaw is taken as sent with no wrap at 360.
        deltaYaw = Math.abs(flying.getLocation().getYaw() - yaw);
        deltaPitch = Math.abs(flying.getLocation().getPitch() - pitch);
        yaw = flying.getLocation().getYaw();
        pitch = flying.getLocation().getPitch();
        handleRotation();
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

    /** How many pitch-change samples the sensitivity is worked out from. */
    private static final int SENSITIVITY_SAMPLES = 20;
    /** A cinematic camera turns without mouse steps and with accelerations below this, this many rotations running. */
    private static final float CINEMATIC_ACCEL = 1F;
    private static final int CINEMATIC_ROTATIONS = 5;

    private final Deque<Double> sensitivitySamples = new ArrayDeque<>();
    private double sensitivity = -1.0;
    private int smoothRotations;

    /**
     * After each rotation: the accelerations; a sample of the sensitivity worked out from the GCD of the last two
     * pitch changes (a mouse step turns (s * 0.6 + 0.2)^3 * 1.2 degrees at sensitivity s, 0 to 1; the samples are
     * counted in 0.5% steps, as the game shows it 0-200%); and whether the camera turns smoothly without mouse steps.
     */
    private void handleRotation() {
        yawAccel = Math.abs(deltaYaw - lastDeltaYaw);
        pitchAccel = Math.abs(deltaPitch - lastDeltaPitch);
        // A zero pitch change on either rotation gives no GCD to read a step from, and it ends any
        // run of smooth rotations. The accelerations above are still updated.
        if (deltaPitch <= 0F || lastDeltaPitch <= 0F) {
            smoothRotations = 0;
            return;
        }
        // The pitch changes are scaled into longs by MathUtil.EXPANDER so that an integer GCD can
        // be taken, then scaled back into degrees.
        final double gcd = MathUtil.getGcd(new Object[]{(long) (MathUtil.EXPANDER * deltaPitch),
                (long) (MathUtil.EXPANDER * lastDeltaPitch)}) / MathUtil.EXPANDER;
        // This inverts the step formula. At s = 0.5 a step is (0.5 * 0.6 + 0.2)^3 * 1.2 = 0.15
        // degrees, and cbrt(0.15 / 1.2) = 0.5, then (0.5 - 0.2) / 0.6 = 0.5 again.
        sensitivitySamples.addLast((Math.cbrt(gcd / 1.2) - 0.2) / 0.6);
        // This keeps a sliding window of the last 20 samples. The sensitivity is only worked out
        // again once the window is full, and it keeps its old value in between.
        if (sensitivitySamples.size() > SENSITIVITY_SAMPLES) sensitivitySamples.removeFirst();
        if (sensitivitySamples.size() == SENSITIVITY_SAMPLES) {
            final Map<Long, List<Double>> steps = sensitivitySamples.stream()
                    .collect(Collectors.groupingBy(sample -> Math.round(sample * 200.0)));
            // When steps are equally frequent, the winner is whichever Collections.max meets first
            // in the map's iteration order.
            final Map.Entry<Long, List<Double>> mode = Collections.max(steps.entrySet(), Comparator.comparingInt(step -> step.getValue().size()));
            final double average = MathUtil.getAverage(new Object[]{mode.getValue()}), step = mode.getKey() / 200.0;
            // A step outside 0 to 200 means the GCD fits no in-game sensitivity, so -1 is set and
            // isRotationValid turns false until a later window gives a valid step.
            sensitivity = mode.getKey() >= 0 && mode.getKey() <= 200 ? (Math.abs(average - step) < 1e-5 ? step : average) : -1.0;
        }
        // The count of smooth rotations grows only while there are no mouse steps and both
        // accelerations stay under CINEMATIC_ACCEL. Any other rotation resets it.
        final boolean smooth = gcd < MathUtil.MIN_STEP && yawAccel < CINEMATIC_ACCEL && pitchAccel < CINEMATIC_ACCEL;
        smoothRotations = smooth ? smoothRotations + 1 : 0;
    }

    public float getPreviousYaw(final Object[] args) {
        return previousYaw;
    }

    public float getYawAccel(final Object[] args) {
        return yawAccel;
    }

    public float getPitchAccel(final Object[] args) {
        return pitchAccel;
    }

    /**
     * The sensitivity (0 to 1) that the samples of the most frequent 0.5% step agree on: the step's own value where
     * their average lies on it, else their average; -1 while none is.
     */
    public double getSensitivity(final Object[] args) {
        return sensitivity;
    }

    /** Whether the pitch is at its limit, where the game cuts the pitch change short of a whole mouse step. */
    public boolean isIgnored(final Object[] args) {
        return Math.abs(pitch) >= 90F;
    }

    /** Whether the rotation can be judged against the mouse step: a sensitivity is worked out and it isn't ignored. */
    public boolean isRotationValid(final Object[] args) {
        return sensitivity >= 0.0 && !isIgnored(args);
    }

    /** Whether the camera turns as the cinematic camera does: smoothly and without mouse steps. */
    public boolean isCinematic(final Object[] args) {
        return smoothRotations >= CINEMATIC_ROTATIONS;
    }
}
