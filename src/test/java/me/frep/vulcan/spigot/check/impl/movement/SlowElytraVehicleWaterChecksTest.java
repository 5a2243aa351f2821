/*
 * Runs scripts on the shared TestServer and asserts on the alert lines in the log it returns. Each
 * script line is one command or packet. run builds a script from set-up lines followed by the
 * lines each tick gives, and runModern runs the same on a 1.13 server version. The helpers build
 * the position, glide, mount and ride lines. Player and server state last between calls, so a test
 * may set up in one call and go on in the next, as the boat tests do with the boat's z.
 */
package me.frep.vulcan.spigot.check.impl.movement;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import me.frep.vulcan.spigot.TestServer;

import org.bukkit.entity.Entity;

import org.junit.jupiter.api.Test;

/**
 * Each no slow, elytra, boat fly, no saddle, jesus and anti levitation check fails on input made for it; the elytra G
 * and I checks stay quiet on a glide beside it.
 */
class SlowElytraVehicleWaterChecksTest {

    /** The set-up lines, then the lines that each of n ticks gives. */
    private static List<String> run(final List<String> setUp, final int ticks, final IntFunction<List<String>> tick) {
        // Copies the set-up into a new list, so a List.of argument, which can't be added to, is
        // left as it is; the tick lines follow for i = 0 to ticks - 1, in order.
        final List<String> lines = new ArrayList<>(setUp);
        for (int i = 0; i < ticks; i++) lines.addAll(tick.apply(i));
        // The whole script goes to the server in one call, and its log comes back whole.
        return TestServer.run(lines.toArray(new String[0]));
    }

    /** As run, on a 1.13 server: one with vehicle-move packets and without the old versions' swimming exemption. */
    private static List<String> runModern(final List<String> setUp, final int ticks, final IntFunction<List<String>> tick) {
        // The version is set in its own call before the script, so it holds from the first join
        // on.
        TestServer.run("version V_1_13");
        try {
            return run(setUp, ticks, tick);
        } finally {
            // Kept in finally, so even a failing run leaves the shared server back on V_1_8, the
            // version the plain run tests use.
            TestServer.run("version V_1_8");
        }
    }

    private static String position(final String name, final double x, final double y, final double z, final boolean onGround) {
        return "packet " + name + " PLAYER_POSITION x=" + x + " y=" + y + " z=" + z + " onGround=" + onGround;
    }

    private static void assertFailed(final List<String> log, final String alert) {
        // Matches by prefix, so the VL and details after the alert's name are ignored; the failure
        // message is only built if the assertion fails.
        assertTrue(log.stream().anyMatch(line -> line.startsWith(alert)), () -> alert + " not in " + log);
    }

    private static void assertQuiet(final List<String> log, final String alert) {
        assertFalse(log.stream().anyMatch(line -> line.startsWith(alert)), () -> alert + " in " + log);
    }

    /**
     * The player joins at (x, y, 0), sends one position off the ground there and then starts
     * elytra flight, so the tick lines that follow are read as a glide.
     */
    private static List<String> glide(final String name, final double x, final double y) {
        return List.of("join " + name + " " + x + " " + y + " 0", position(name, x, y, 0, false),
                "packet " + name + " ENTITY_ACTION action=START_FLYING_WITH_ELYTRA");
    }

    /** Spawns the entity and gives a line that seats the player (who joins there) on it. */
    private static List<String> mount(final String name, final String type, final double x, final double y, final double z) {
        // The spawn runs at once, ahead of the returned lines, so the entity exists and its id can
        // be read; the last entity in the world's list is taken as the new one.
        TestServer.run("spawn " + type + " " + x + " " + y + " " + z);
        final List<Entity> entities = TestServer.SERVER.getWorld().getEntities();
        return List.of("join " + name + " " + x + " " + y + " " + z, "ride " + name + " " + entities.get(entities.size() - 1).getEntityId());
    }

    private static String ride(final String name) {
        return "packet " + name + " PLAYER_ROTATION yaw=0 pitch=0 onGround=false";
    }

    @Test
    void noSlowAFailsOnPlacingAndReleasingInOneTick() {
        // Five ticks, each with a placement and a use-item release ahead of the tick's flying
        // packet.
        assertFailed(run(List.of("join Nia 0 64 -50"), 5, i -> List.of("packet Nia PLAYER_BLOCK_PLACEMENT",
                "packet Nia PLAYER_DIGGING action=RELEASE_USE_ITEM", "packet Nia PLAYER_FLYING onGround=true")),
                "Nia failed No Slow (Packet) [Type A]");
    }

    @Test
    void noSlowBFailsOnWalkingFastOnSoulSand() {
        // The soul sand lies at y 64 and the player stands on its top at 64.875, moving 0.3 along
        // x each tick, from 100.5 to 102.6 over 8 ticks.
        assertFailed(run(List.of("fill 99 64 -51 120 64 -49 SOUL_SAND", "join Nob 100.5 64.875 -49.5"), 8,
                i -> List.of(position("Nob", 100.5 + 0.3 * i, 64.875, -49.5, true))), "Nob failed No Slow (Soul Sand) [Type B]");
    }

    @Test
    void noSlowCFailsOnWalkingFastThroughCobwebs() {
        // Stone floor at y 63 and cobweb at 64 and 65 where the player walks, again 0.3 a tick.
        assertFailed(run(List.of("fill 199 63 -51 220 63 -49 STONE", "fill 199 64 -51 220 65 -49 COBWEB", "join Noc 200.5 64 -49.5"), 8,
                i -> List.of(position("Noc", 200.5 + 0.3 * i, 64, -49.5, true))), "Noc failed No Slow (Web) [Type C]");
    }

    @Test
    void elytraBFailsOnGlidingUpSteadily() {
        // Fourteen ticks, each rising 1.5 and moving 0.5 across, from y 100 to 119.5.
        assertFailed(run(glide("Elb", 300, 100), 14, i -> List.of(position("Elb", 300 + 0.5 * i, 100 + 1.5 * i, 0, false))),
                "Elb failed Elytra (Acceleration) [Type B]");
    }

    @Test
    void elytraGFailsOnSpeedingUpWhileGlidingButNotAtASteadySpeed() {
        // Elh moves a constant 0.7731 across and 0.0834 down each tick, so its speed never
        // changes.
        assertQuiet(runModern(glide("Elh", 420, 200), 8, i -> List.of(position("Elh", 420.7731 + 0.7731 * i, 199.9166 - 0.0834 * i, 0, false))),
                "Elh failed Elytra (Acceleration) [Type G]");
        // Elg's step across grows each tick, x(i+1) - x(i) = 0.7 + 0.025(2i + 1): 0.725, then
        // 0.775, then 0.825, so 0.05 more each tick.
        assertFailed(runModern(glide("Elg", 400, 200), 8, i -> List.of(position("Elg", 401 + 0.7 * i + 0.025 * i * i, 200 - 0.1 * i, 0, false))),
                "Elg failed Elytra (Acceleration) [Type G]");
    }

    @Test
    void elytraIFailsOnGlidingInStepsOfHalfABlockButNotInOthers() {
        // Both glides drop 0.2534 a tick; Elj steps 0.7731 across, Eli exactly 0.5.
        assertQuiet(runModern(glide("Elj", 520, 200), 8, i -> List.of(position("Elj", 520.7731 + 0.7731 * i, 199.7466 - 0.2534 * i, 0, false))),
                "Elj failed Elytra (Motion) [Type I]");
        assertFailed(runModern(glide("Eli", 500, 200), 8, i -> List.of(position("Eli", 500.5 + 0.5 * i, 199.7466 - 0.2534 * i, 0, false))),
                "Eli failed Elytra (Motion) [Type I]");
    }

    @Test
    void elytraLFailsOnGoingUpAfterLongGliding() {
        // For i below 401 the player glides 0.25 down and 0.35 across a tick, reaching y 499.75 at
        // i = 400. The last five ticks climb 1.5 each, from 501.25 at i = 401 to 507.25 at i =
        // 405.
        final List<String> log = run(glide("Ell", 700, 600), 406, i -> List.of(
                position("Ell", 700 + 0.35 * (i + 1), i < 401 ? 600 - 0.25 * (i + 1) : 499.75 + 1.5 * (i - 400), 0, false)));
        assertFailed(log, "Ell failed Elytra (Ascending) [Type L]");
    }

    @Test
    void elytraMFailsOnGlidingDownStepsOfAHundredth() {
        // Each of the 8 ticks falls exactly 0.5 and moves 0.35 across.
        assertFailed(run(glide("Elm", 600, 300), 8, i -> List.of(position("Elm", 600.35 + 0.35 * i, 299.5 - 0.5 * i, 0, false))),
                "Elm failed Elytra (Ascending) [Type M]");
    }

    @Test
    void boatFlyBFailsOnFlyingUpOutOfTheWaterButNotOnRowingOnItAndEjects() {
        // Water three blocks deep, y 60 to 62, under the boat's path along z.
        TestServer.run("fill 795 60 -53 805 62 0 WATER");
        final double[] z = {-49.5, 0.0}; // a 1.9 boat's z and speed: paddled 0.04 a tick, on water 0.9 of it kept
        // The assignment inside the string updates the speed first, then z. Tick 0 gives speed
        // 0.04 and z -49.46; tick 1 gives 0.076 and z -49.384; the speed nears 0.04 / 0.1 = 0.4.
        // z[0] is kept for the next script.
        final List<String> log = runModern(mount("Bfb", "BOAT", 800.5, 62.5, -49.5), 120, i -> List.of(ride("Bfb"),
                "packet Bfb VEHICLE_MOVE x=800.5 y=62.5 z=" + (z[0] += z[1] = z[1] * 0.9 + 0.04)));
        assertQuiet(log, "Bfb failed Boat Fly"); // a boat rowed on water
        // Goes on from the boat's last z with an empty set-up; y climbs 0.4 a tick from 62.9 over
        // 8 ticks.
        assertFailed(runModern(List.of(), 8, i -> List.of(ride("Bfb"), "packet Bfb VEHICLE_MOVE x=800.5 y=" + (62.9 + 0.4 * i) + " z=" + z[0])),
                "Bfb failed Boat Fly (Vertical) [Type B]");
        // Boat Fly B also takes the player off the boat.
        assertNull(TestServer.SERVER.getPlayer("Bfb").getVehicle());
    }

    @Test
    void boatFlyCFailsOnHoveringInTheAirButNotOnRowingOnLand() {
        TestServer.run("fill 895 63 -53 905 63 -30 STONE");
        final double[] z = {-49.5, 0.0}; // on land 0.6 of the speed is kept
        // The same update with 0.6 kept, so the speed nears 0.04 / 0.4 = 0.1 a tick.
        final List<String> log = runModern(mount("Bfc", "BOAT", 900.5, 64, -49.5), 60, i -> List.of(ride("Bfc"),
                "packet Bfc VEHICLE_MOVE x=900.5 y=64.0 z=" + (z[0] += z[1] = z[1] * 0.6 + 0.04)));
        assertQuiet(log, "Bfc failed Boat Fly"); // a boat rowed on land
        // y rises 0.5 a tick from 64.5 and is capped at 70 from i = 11, so for the last 19 ticks
        // the boat hangs still.
        assertFailed(runModern(List.of(), 30, i -> List.of(ride("Bfc"), "packet Bfc VEHICLE_MOVE x=900.5 y=" + Math.min(64.5 + 0.5 * i, 70) + " z=" + z[0])),
                "Bfc failed Boat Fly (Hover) [Type C]");
        // Unlike Boat Fly B, the hover alert leaves the player seated.
        assertNotNull(TestServer.SERVER.getPlayer("Bfc").getVehicle());
    }

    @Test
    void noSaddleAFailsOnRidingAHorseWithoutSaddleAndDismounts() {
        TestServer.run("fill 995 63 -53 1030 63 -47 STONE");
        // Ticks 0 to 5 send only rotations. From i = 6 each tick also moves the horse 0.4 along x,
        // from 1000.9 up to 1003.7 at i = 13.
        final List<String> log = runModern(mount("Nsa", "HORSE", 1000.5, 64, -49.5), 14,
                i -> i < 6 ? List.of(ride("Nsa")) : List.of(ride("Nsa"), "packet Nsa VEHICLE_MOVE x=" + (1000.5 + 0.4 * (i - 5)) + " y=64 z=-49.5"));
        assertFailed(log, "Nsa failed No Saddle (Spoof) [Type A]");
        // The alert also takes the player off the horse.
        assertNull(TestServer.SERVER.getPlayer("Nsa").getVehicle());
    }

    @Test
    void jesusCFailsOnFloatingFlatOnWater() {
        // The water surface block is at y 62; the player stays at y 62.6, off the ground, moving
        // 0.1 a tick, so y never changes.
        assertFailed(runModern(List.of("fill 1095 62 -53 1130 62 -47 WATER", "join Jec 1100.5 62.6 -49.5"), 8,
                i -> List.of(position("Jec", 1100.5 + 0.1 * i, 62.6, -49.5, false))), "Jec failed Jesus (Y Motion) [Type C]");
    }

    @Test
    void jesusEFailsOnRunningOnWater() {
        // At the same height, but 0.4 a tick across for 20 ticks, from 1200.5 to 1208.1.
        assertFailed(runModern(List.of("fill 1195 62 -53 1240 62 -47 WATER", "join Jee 1200.5 62.6 -49.5"), 20,
                i -> List.of(position("Jee", 1200.5 + 0.4 * i, 62.6, -49.5, false))), "Jee failed Jesus (Speed) [Type E]");
    }

    @Test
    void antiLevitationAFailsOnStandingStillWithLevitation() {
        // With levitation on, the player stays on the ground at y 64 for 28 ticks.
        assertFailed(run(List.of("fill 1299 63 -51 1301 63 -49 STONE", "join Ala 1300.5 64 -49.5", "effect Ala LEVITATION 0"), 28,
                i -> List.of(position("Ala", 1300.5, 64, -49.5, true))), "Ala failed Anti Levitation (Ignore) [Type A]");
    }
}
