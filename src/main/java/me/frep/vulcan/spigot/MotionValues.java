package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Vanilla motion values. */
public final class MotionValues {

    /**
     * The vertical move of a vanilla jump at each tick in the air (index 0 on the ground): 0.42 up first, then each
     * tick the motion less gravity (0.08), times the air drag (0.98).
     */
    public static final List<Double> EXPECTED_DELTA_Y;

    static {
        final List<Double> motions = new ArrayList<>(List.of(0.0));
        // 0.42F and 0.98F are float literals, so the values carry float rounding: index 2 is about
        // 0.3332, and index 7 is the first to go negative.
        for (double motion = 0.42F; motions.size() < 20; motion = (motion - 0.08) * 0.98F) motions.add(motion);
        EXPECTED_DELTA_Y = Collections.unmodifiableList(motions);
    }

    private MotionValues() {
    }
}
