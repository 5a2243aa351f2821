/*
 * Each test scripts one player's moves: usually a legit run built from VanillaClient ticks that
 * must pass, then a crafted run that must fail. fails sends the lines in one TestServer.run call
 * and matches alert lines by prefix; because the crafted run is a later call, it starts from where
 * the client left off, read from client.z or client.y. Each player sits at its own x range from
 * 2000 upward, mostly with a stone floor laid by fill.
 */
package me.frep.vulcan.spigot.check.impl.movement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.frep.vulcan.spigot.TestServer;
import me.frep.vulcan.spigot.VanillaClient;

import org.junit.jupiter.api.Test;

/** Each movement check fails, through the plugin's start, on input made for it; each player moves in its own place. */
class MovementChecksTest {

    /**
     * Builds one position packet line; the doubles print by Java's default conversion.
     */
    static String pos(final String name, final double x, final double y, final double z, final boolean ground) {
        return "packet " + name + " PLAYER_POSITION x=" + x + " y=" + y + " z=" + z + " onGround=" + ground;
    }

    /** Runs the lines and tells whether the player failed the check, e.g. "Speed (Friction) [Type A]". */
    private static boolean fails(final String name, final String check, final List<String> lines) {
        // With the prefix match, a shorter check such as "Step" covers every type of that check.
        return TestServer.run(lines.toArray(new String[0])).stream().anyMatch(line -> line.startsWith(name + " failed " + check));
    }

    private static List<String> script(final String... lines) {
        // Copies into an ArrayList because List.of gives an unmodifiable list and the tests add
        // lines afterwards.
        return new ArrayList<>(List.of(lines));
    }

    @Test
    void speedAFailsOnFastGroundMovesUnderACeilingButNotOnStartingToSprintAndSprintJumpingThere() {
        final VanillaClient client = new VanillaClient("SpA", 2000.5, 64, 0.5);
        // The client is given the stone ceiling at y 66, two blocks above the floor at 64.
        client.ceiling = 66;
        final List<String> lines = script("fill 1998 63 -2 2002 63 60 STONE", "fill 1998 66 -2 2002 66 60 STONE", "join SpA 2000.5 64 0.5");
        for (int i = 0; i < 20; i++) lines.add(client.tick(true, false));
        lines.add("packet SpA ENTITY_ACTION action=START_SPRINTING");
        client.sprinting = true;
        // Forty sprinting ticks, with jumps on ticks 20 to 34 under the ceiling.
        for (int i = 0; i < 40; i++) lines.add(client.tick(true, i >= 20 && i < 35));
        assertFalse(fails("SpA", "Speed (Friction) [Type A]", lines), "a walk, a sprint start and sprint-jumps under the ceiling");
        final List<String> cheat = script();
        // Twenty-five ground moves, each 0.35 blocks further along z from the client's last z.
        for (int i = 1; i <= 25; i++) cheat.add(pos("SpA", 2000.5, 64, client.z + 0.35 * i, true));
        assertTrue(fails("SpA", "Speed (Friction) [Type A]", cheat));
    }

    @Test
    void speedEFailsOnKeepingSpeedInTheAirButNotOnABunnyHop() {
        final VanillaClient client = new VanillaClient("SpE", 2100.5, 64, 0.5);
        final List<String> lines = script("fill 2098 63 -2 2102 63 100 STONE", "join SpE 2100.5 64 0.5");
        for (int i = 0; i < 10; i++) lines.add(client.tick(true, false));
        lines.add("packet SpE ENTITY_ACTION action=START_SPRINTING");
        client.sprinting = true;
        // After ten walking ticks and a sprint start, 120 sprinting ticks with jumps from tick 15
        // on, a bunny hop.
        for (int i = 0; i < 120; i++) lines.add(client.tick(true, i >= 15));
        assertFalse(fails("SpE", "Speed (Prediction) [Type E]", lines), "a bunny hop");
        final List<String> cheat = script();
        // Eight packets at y 65, off the ground, 0.6 blocks apart along z.
        for (int i = 1; i <= 8; i++) cheat.add(pos("SpE", 2100.5, 65, client.z + 0.6 * i, false));
        assertTrue(fails("SpE", "Speed (Prediction) [Type E]", cheat));
    }

    @Test
    void strafeAFailsOnTurningSharplyInTheAir() {
        // StA first hangs at y 80, with no floor, for 100 packets.
        final List<String> lines = script("join StA 2200 80 0", "repeat 100 " + pos("StA", 2200, 80, 0, false));
        // Alternates x and z steps of 0.3: i of 1 gives (0.3, 0), 2 gives (0.3, 0.3), 3 gives
        // (0.6, 0.3), so the direction turns 90 degrees every packet.
        for (int i = 1; i <= 10; i++) lines.add(pos("StA", 2200 + 0.3 * (i / 2 + i % 2), 80, 0.3 * (i / 2), false));
        assertTrue(fails("StA", "Strafe (Air) [Type A]", lines));
    }

    @Test
    void stepAFailsOnAFullBlockStepUnlessTheStepHeightAllowsIt() {
        // One stone block sits on the floor at x 2302; StpB is on a 1.21.2 client with a step
        // height of 1.0, while StpA keeps the default.
        final List<String> setUp = script("fill 2298 63 -2 2305 63 2 STONE", "block 2302 64 0 STONE", "join StpA 2300 64 0",
                "repeat 20 " + pos("StpA", 2300, 64, 0, true), "join StpB 2300 64 1", "repeat 20 " + pos("StpB", 2300, 64, 1, true),
                "client StpB V_1_21_2", "attribute StpB GENERIC_STEP_HEIGHT 1.0");
        TestServer.run(setUp.toArray(new String[0]));
        // Both move 1.5 along x, then straight up onto the block at y 65 on the ground.
        assertTrue(fails("StpA", "Step (Vanilla) [Type A]", script(pos("StpA", 2301.5, 64, 0, true), pos("StpA", 2302.5, 65, 0, true))));
        assertFalse(fails("StpB", "Step", script(pos("StpB", 2301.5, 64, 1, true), pos("StpB", 2302.5, 65, 1, true))));
    }

    @Test
    void jumpBFailsOnAJumpTooHighButNotOnARiseByAnUpwardVelocity() {
        final VanillaClient client = new VanillaClient("JmpB", 2400.5, 64, 0.5);
        final List<String> lines = script("fill 2398 63 -2 2402 63 2 STONE", "join JmpB 2400.5 64 0.5");
        // Thirty standing ticks, then an upward push of 1.0 confirmed with a pong and given to the
        // client, whose 80 ticks rise and fall.
        for (int i = 0; i < 30; i++) lines.add(client.tick(false, false));
        lines.addAll(List.of("velocity JmpB 0 1.0 0", "pong JmpB"));
        client.motionY = 1.0;
        for (int i = 0; i < 80; i++) lines.add(client.tick(false, false));
        assertFalse(fails("JmpB", "Jump (Height) [Type B]", lines), "a rise by a 1.0 upward velocity");
        // A single jump to 65.5 off the ground with no push behind it.
        assertTrue(fails("JmpB", "Jump (Height) [Type B]", script(pos("JmpB", 2400.5, 65.5, 0.5, false))));
    }

    @Test
    void flightDFailsOnHoveringAwayFromTheGround() {
        // FlD stands on a 3 by 3 platform for 200 packets.
        final List<String> lines = script("fill 2499 79 -1 2501 79 1 STONE", "join FlD 2500 80 0", "repeat 200 " + pos("FlD", 2500, 80, 0, true));
        // Then 59 packets keep y 80 off the ground while x moves 0.1 each, carrying FlD past the
        // platform's edge.
        for (int i = 1; i < 60; i++) lines.add(pos("FlD", 2500 + 0.1 * i, 80, 0, false));
        assertTrue(fails("FlD", "Flight (Glide) [Type D]", lines));
    }

    @Test
    void motionBFailsOnRisingByWhatItFell() {
        // MoB hangs off the ground at 80 with no floor.
        final List<String> lines = script("join MoB 2600 80 0", "repeat 50 " + pos("MoB", 2600, 80, 0, false));
        // Ten packets rising 0.2 and falling 0.2 in turn.
        for (int i = 0; i < 10; i++) lines.add(pos("MoB", 2600, i % 2 == 0 ? 80.2 : 80, 0, false));
        assertTrue(fails("MoB", "Motion (Inverse) [Type B]", lines));
    }

    @Test
    void motionCFailsOnAJumpMotionOffByARounding() {
        final List<String> lines = script("fill 2698 63 -2 2702 63 2 STONE", "join MoC 2700 64 0", pos("MoC", 2700, 64, 0, true));
        // Alternates a jump straight to 64.42 off the ground with a landing at 64 on it.
        for (int i = 0; i < 8; i++) lines.add(pos("MoC", 2700, i % 2 == 0 ? 64.42 : 64, 0, i % 2 == 1));
        assertTrue(fails("MoC", "Motion (Jump) [Type C]", lines));
    }

    @Test
    void motionEFailsOnMovesOfWholeTwentiethsRightAfterHits() {
        final List<String> lines = script("fill 2798 63 -2 2810 63 2 STONE", "spawn ZOMBIE 2830 64 0", "join MoE 2800 64 0", "repeat 20 " + pos("MoE", 2800, 64, 0, true));
        // Taken before the script runs, as one past the world's entity count, for the id of the
        // zombie the script spawns.
        final int zombie = TestServer.SERVER.getWorld().getEntities().size() + 1;
        for (int i = 0; i < 6; i++) {
            // A hit before every second move; each move is 0.25 along x, five twentieths of a
            // block.
            if (i % 2 == 0) lines.add("packet MoE INTERACT_ENTITY entityId=" + zombie + " action=ATTACK");
            lines.add(pos("MoE", 2800.25 + 0.25 * i, 64, 0, true));
        }
        assertTrue(fails("MoE", "Motion (Modulo) [Type E]", lines));
    }

    @Test
    void vClipAFailsOnAClipDownThroughTheFloor() {
        // After 30 ground packets at 64, VcA jumps to 60, below the floor at 63.
        assertTrue(fails("VcA", "VClip (Clip) [Type A]", script("fill 2898 63 -2 2902 63 2 STONE", "join VcA 2900 64 0",
                "repeat 30 " + pos("VcA", 2900, 64, 0, true), pos("VcA", 2900, 60, 0, false))));
    }

    @Test
    void fastClimbAFailsOnClimbingALadderTooFastOnceAKnockbackIsSpent() {
        final VanillaClient client = new VanillaClient("FcA", 3000.5, 64, -3.5);
        client.ladderZ = 0;
        // A ladder column at x 3000 and z 0, from y 64 to 80, with stone behind it at z 1; the
        // client knows the ladder is at z 0 and starts 3.5 blocks away.
        final List<String> lines = script("fill 2998 63 -6 3002 63 2 STONE", "fill 3000 64 0 3000 80 0 LADDER", "fill 2999 64 1 3001 80 1 STONE",
                "join FcA 3000.5 64 -3.5");
        for (int i = 0; i < 20; i++) lines.add(client.tick(false, false));
        // A knockback of 0.36 up and 0.4 along z, confirmed and given to the client.
        lines.addAll(List.of("velocity FcA 0 0.36 0.4", "pong FcA"));
        client.motionY = 0.36;
        client.motionZ = 0.4;
        // the knockback, then the player walks to the ladder and climbs it
        for (int i = 0; i < 50; i++) lines.addAll(List.of(client.tick(i >= 12, false), "pong FcA"));
        assertFalse(fails("FcA", "Fast Climb (Limit) [Type A]", lines), "a knockback and a climb");
        final List<String> cheat = script();
        for (int i = 1; i < 9; i++) cheat.add(pos("FcA", 3000.5, client.y + 0.2 * i, client.z, false));
        assertTrue(fails("FcA", "Fast Climb (Limit) [Type A]", cheat));
    }

    @Test
    void sprintAFailsOnSprintingSideways() {
        // SprA faces yaw 0, along +z, and starts sprinting.
        final List<String> lines = script("fill 3098 63 -2 3120 63 2 STONE", "join SprA 3100 64 0",
                "repeat 20 packet SprA PLAYER_POSITION_AND_ROTATION x=3100 y=64 z=0 yaw=0 pitch=0 onGround=true", "packet SprA ENTITY_ACTION action=START_SPRINTING");
        // Then moves 0.3 per packet along +x, at right angles to its facing.
        for (int i = 1; i < 20; i++) lines.add(pos("SprA", 3100 + 0.3 * i, 64, 0, true));
        assertTrue(fails("SprA", "Sprint (Angle) [Type A]", lines));
    }
}
