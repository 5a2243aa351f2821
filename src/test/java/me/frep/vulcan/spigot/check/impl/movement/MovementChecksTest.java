package me.frep.vulcan.spigot.check.impl.movement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.frep.vulcan.spigot.TestServer;

import org.junit.jupiter.api.Test;

/** Each movement check fails, through the plugin's start, on input made for it; each player moves in its own place. */
class MovementChecksTest {

    static String pos(final String name, final double x, final double y, final double z, final boolean ground) {
        return "packet " + name + " PLAYER_POSITION x=" + x + " y=" + y + " z=" + z + " onGround=" + ground;
    }

    /** Runs the lines and tells whether the player failed the check, e.g. "Speed (Friction) [Type A]". */
    private static boolean fails(final String name, final String check, final List<String> lines) {
        return TestServer.run(lines.toArray(new String[0])).stream().anyMatch(line -> line.startsWith(name + " failed " + check));
    }

    private static List<String> script(final String... lines) {
        return new ArrayList<>(List.of(lines));
    }

    @Test
    void speedAFailsOnFastGroundMovesUnderACeiling() {
        final List<String> lines = script("fill 1998 63 -2 2020 63 2 STONE", "fill 1998 66 -2 2020 66 2 STONE", "join SpA 2000 64 0");
        for (int i = 0; i < 25; i++) lines.add(pos("SpA", 2000 + 0.3 * i, 64, 0, true));
        assertTrue(fails("SpA", "Speed (Friction) [Type A]", lines));
    }

    @Test
    void speedEFailsOnKeepingSpeedInTheAir() {
        final List<String> lines = script("join SpE 2100 80 0");
        for (int i = 0; i < 8; i++) lines.add(pos("SpE", 2100 + 0.5 * i, 80, 0, false));
        assertTrue(fails("SpE", "Speed (Prediction) [Type E]", lines));
    }

    @Test
    void strafeAFailsOnTurningSharplyInTheAir() {
        final List<String> lines = script("join StA 2200 80 0", "repeat 100 " + pos("StA", 2200, 80, 0, false));
        for (int i = 1; i <= 10; i++) lines.add(pos("StA", 2200 + 0.3 * (i / 2 + i % 2), 80, 0.3 * (i / 2), false));
        assertTrue(fails("StA", "Strafe (Air) [Type A]", lines));
    }

    @Test
    void stepAFailsOnAFullBlockStepUnlessTheStepHeightAllowsIt() {
        final List<String> setUp = script("fill 2298 63 -2 2305 63 2 STONE", "block 2302 64 0 STONE", "join StpA 2300 64 0",
                "repeat 20 " + pos("StpA", 2300, 64, 0, true), "join StpB 2300 64 1", "repeat 20 " + pos("StpB", 2300, 64, 1, true),
                "client StpB V_1_21_2", "attribute StpB GENERIC_STEP_HEIGHT 1.0");
        TestServer.run(setUp.toArray(new String[0]));
        assertTrue(fails("StpA", "Step (Vanilla) [Type A]", script(pos("StpA", 2301.5, 64, 0, true), pos("StpA", 2302.5, 65, 0, true))));
        assertFalse(fails("StpB", "Step", script(pos("StpB", 2301.5, 64, 1, true), pos("StpB", 2302.5, 65, 1, true))));
    }

    @Test
    void jumpBFailsOnAJumpTooHigh() {
        assertTrue(fails("JmpB", "Jump (Height) [Type B]", script("fill 2398 63 -2 2402 63 2 STONE", "join JmpB 2400 64 0",
                "repeat 30 " + pos("JmpB", 2400, 64, 0, true), pos("JmpB", 2400, 65.5, 0, false))));
    }

    @Test
    void flightDFailsOnHoveringAwayFromTheGround() {
        final List<String> lines = script("fill 2499 79 -1 2501 79 1 STONE", "join FlD 2500 80 0", "repeat 200 " + pos("FlD", 2500, 80, 0, true));
        for (int i = 1; i < 60; i++) lines.add(pos("FlD", 2500 + 0.1 * i, 80, 0, false));
        assertTrue(fails("FlD", "Flight (Glide) [Type D]", lines));
    }

    @Test
    void motionBFailsOnRisingByWhatItFell() {
        final List<String> lines = script("join MoB 2600 80 0", "repeat 50 " + pos("MoB", 2600, 80, 0, false));
        for (int i = 0; i < 10; i++) lines.add(pos("MoB", 2600, i % 2 == 0 ? 80.2 : 80, 0, false));
        assertTrue(fails("MoB", "Motion (Inverse) [Type B]", lines));
    }

    @Test
    void motionCFailsOnAJumpMotionOffByARounding() {
        final List<String> lines = script("fill 2698 63 -2 2702 63 2 STONE", "join MoC 2700 64 0", pos("MoC", 2700, 64, 0, true));
        for (int i = 0; i < 8; i++) lines.add(pos("MoC", 2700, i % 2 == 0 ? 64.42 : 64, 0, i % 2 == 1));
        assertTrue(fails("MoC", "Motion (Jump) [Type C]", lines));
    }

    @Test
    void motionEFailsOnMovesOfWholeTwentiethsRightAfterHits() {
        final List<String> lines = script("fill 2798 63 -2 2810 63 2 STONE", "spawn ZOMBIE 2830 64 0", "join MoE 2800 64 0", "repeat 20 " + pos("MoE", 2800, 64, 0, true));
        final int zombie = TestServer.SERVER.getWorld().getEntities().size() + 1;
        for (int i = 0; i < 6; i++) {
            if (i % 2 == 0) lines.add("packet MoE INTERACT_ENTITY entityId=" + zombie + " action=ATTACK");
            lines.add(pos("MoE", 2800.25 + 0.25 * i, 64, 0, true));
        }
        assertTrue(fails("MoE", "Motion (Modulo) [Type E]", lines));
    }

    @Test
    void vClipAFailsOnAClipDownThroughTheFloor() {
        assertTrue(fails("VcA", "VClip (Clip) [Type A]", script("fill 2898 63 -2 2902 63 2 STONE", "join VcA 2900 64 0",
                "repeat 30 " + pos("VcA", 2900, 64, 0, true), pos("VcA", 2900, 60, 0, false))));
    }

    @Test
    void fastClimbAFailsOnClimbingALadderTooFast() {
        final List<String> lines = script("fill 2998 63 -2 3002 63 2 STONE", "fill 3000 64 0 3000 75 0 LADDER", "join FcA 3000.5 64 0.5",
                "repeat 20 " + pos("FcA", 3000.5, 64, 0.5, true), "pong FcA");
        for (int i = 1; i < 9; i++) lines.add(pos("FcA", 3000.5, 64 + 0.2 * i, 0.5, true));
        assertTrue(fails("FcA", "Fast Climb (Limit) [Type A]", lines));
    }

    @Test
    void sprintAFailsOnSprintingSideways() {
        final List<String> lines = script("fill 3098 63 -2 3120 63 2 STONE", "join SprA 3100 64 0",
                "repeat 20 packet SprA PLAYER_POSITION_AND_ROTATION x=3100 y=64 z=0 yaw=0 pitch=0 onGround=true", "packet SprA ENTITY_ACTION action=START_SPRINTING");
        for (int i = 1; i < 20; i++) lines.add(pos("SprA", 3100 + 0.3 * i, 64, 0, true));
        assertTrue(fails("SprA", "Sprint (Angle) [Type A]", lines));
    }
}
