/*
 * Pins down the values the aim checks read, by driving the scripted test server with command
 * strings and then reading the player data's processors. Each test joins its own named player and
 * sends rotation, position, interact or ride commands through TestServer.run. It then asserts on
 * the rotation, combat, position or exempt processor, or calls MathUtil directly. Every processor
 * getter takes an argument array: NONE fills it when no argument is needed, and exemption queries
 * pass 1L and an ExemptType.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules the aim checks rest on: rotation, sensitivity, cinematic camera, combat distances, air ticks, GCD, exemptions. */
class AimRulesTest {

    /**
     * Empty argument array, shared by every getter call that needs no arguments.
     */
    private static final Object[] NONE = new Object[0];

    /**
     * Builds the command text for an on-ground rotation packet; yaw and pitch go through Double's
     * toString, so 10 is written as "10.0".
     */
    private static String rot(final String name, final double yaw, final double pitch) {
        return "packet " + name + " PLAYER_ROTATION yaw=" + yaw + " pitch=" + pitch + " onGround=true";
    }

    /**
     * Reads one exemption from the player's exempt processor, passing 1L ahead of the type in the
     * argument array that isExempt takes.
     */
    private static boolean exempt(final String name, final ExemptType type) {
        return TestServer.data(name).getExemptProcessor(NONE).isExempt(new Object[]{1L, type});
    }

    @Test
    void accelerationsArePerRotationChangesOfTheDeltas() {
        // Yaw runs 0, 10, 40, giving deltas 10 and 30 and a yaw acceleration of 30 - 10 = 20.
        // Pitch runs 0, 2, 3, giving deltas 2 and 1 and an acceleration of 1. The trailing
        // position packet must leave all three values as they are.
        TestServer.run("join Ari 0 64 0", rot("Ari", 10, 2), rot("Ari", 40, 3), "packet Ari PLAYER_POSITION x=1 y=64 z=0 onGround=true");
        final RotationProcessor rotation = TestServer.data("Ari").getRotationProcessor(NONE);
        assertEquals(10F, rotation.getPreviousYaw(NONE));
        assertEquals(20F, rotation.getYawAccel(NONE));
        assertEquals(1F, rotation.getPitchAccel(NONE));
    }

    @Test
    void sensitivityIsWhatTheSamplesOfTheMostFrequentStepOfPitchChangesAgreeOn() {
        TestServer.run("join Sia 0 64 0");
        final RotationProcessor rotation = TestServer.data("Sia").getRotationProcessor(NONE);
        double pitch = 0.0;
        // The asserts run before each rotation, so at step i the player has sent i rotations:
        // sensitivity reads -1.0 up to 21 of them and 0.5 from then on, and isRotationValid turns
        // true at the same step.
        for (int i = 0; i < 23; i++) {
            // the first rotation has no last pitch change: 20 samples after 21 rotations
            assertEquals(i < 21 ? -1.0 : 0.5, rotation.getSensitivity(NONE), "after " + i + " rotations");
            assertEquals(i >= 21, rotation.isRotationValid(NONE));
            // 3 and 2 steps of 0.15 degrees, the step at sensitivity 0.5
            TestServer.run(rot("Sia", 0, pitch = Math.round((pitch + (i % 2 == 0 ? 0.45 : -0.3)) * 100) / 100.0));
        }
        // a few changes off the step don't move the most frequent one; at the pitch limit a rotation is ignored
        TestServer.run(rot("Sia", 0, 1.37), rot("Sia", 0, 2.01), rot("Sia", 0, 90));
        // The three changes off the step sit beside 20 on-step samples, so 0.5 still comes out.
        assertEquals(0.5, rotation.getSensitivity(NONE));
        // The rotation to pitch 90 is flagged as ignored and clears the valid flag.
        assertTrue(rotation.isIgnored(NONE));
        assertFalse(rotation.isRotationValid(NONE));
        // pitch changes without a common mouse step give no sensitivity
        TestServer.run("join Nia 0 64 0");
        // The pitches alternate in sign and grow by 0.7291 each time (3.1, -3.8291, 4.5582, …), so
        // the changes share no mouse step and sensitivity stays at -1.0.
        for (int i = 0; i < 24; i++) TestServer.run(rot("Nia", 0, (i % 2 == 0 ? 1.0 : -1.0) * (3.1 + i * 0.7291)));
        assertEquals(-1.0, TestServer.data("Nia").getRotationProcessor(NONE).getSensitivity(NONE));
    }

    @Test
    void cinematicIsSmoothTurningWithoutMouseSteps() {
        TestServer.run("join Cin 0 64 0");
        double yaw = 0.0;
        double pitch = 0.0;
        // Yaw and pitch steps grow by small, uneven amounts (yaw 0.5, 0.5517, 0.6034, …); the
        // exemption is expected from the seventh assert on, that is after six rotations.
        for (int i = 0; i < 8; i++) {
            assertEquals(i > 5, exempt("Cin", ExemptType.CINEMATIC), "after " + i + " rotations");
            TestServer.run(rot("Cin", yaw += 0.5 + i * 0.0517, pitch += 0.1234 + i * 0.0133));
        }
        // A 20 degree yaw jump breaks the smooth turning and must clear the exemption.
        TestServer.run(rot("Cin", yaw + 20, pitch + 0.3));
        assertFalse(exempt("Cin", ExemptType.CINEMATIC));
    }

    @Test
    void combatDistancesAndAirTicksAndVehicles() {
        // CorT is 3 away in x, 12 in y and 4 in z, so the horizontal distance is sqrt(9 + 16) = 5
        // and the full distance is sqrt(9 + 144 + 16) = 13.
        TestServer.run("join Cor 0 64 0", "join CorT 3 76 4");
        final PlayerData data = TestServer.data("Cor");
        // Before any attack the distance reads 0.0.
        assertEquals(0.0, data.getCombatProcessor(NONE).getDistance(NONE));
        TestServer.run("packet Cor INTERACT_ENTITY action=ATTACK entityId=" + TestServer.SERVER.getPlayer("CorT").getEntityId());
        assertEquals(5.0, data.getCombatProcessor(NONE).getHorizontalDistance(NONE), 1e-9);
        assertEquals(13.0, data.getCombatProcessor(NONE).getDistance(NONE), 1e-9);

        // Three off-ground flying packets count three air ticks; one on-ground packet resets the
        // count to 0.
        TestServer.run("repeat 3 packet Cor PLAYER_FLYING onGround=false");
        assertEquals(3, data.getPositionProcessor(NONE).getAirTicks(NONE));
        TestServer.run("packet Cor PLAYER_FLYING onGround=true");
        assertEquals(0, data.getPositionProcessor(NONE).getAirTicks(NONE));

        assertFalse(exempt("Cor", ExemptType.VEHICLE));
        // Cor rides CorT's entity, so only the rider gets the vehicle exemption.
        TestServer.run("ride Cor " + TestServer.SERVER.getPlayer("CorT").getEntityId());
        assertTrue(exempt("Cor", ExemptType.VEHICLE));
        assertFalse(exempt("CorT", ExemptType.VEHICLE));
    }

    @Test
    void gcdOfExpandedChangesAndInvalidDeltas() {
        // 0.45 and 0.3 are scaled by EXPANDER to longs; their gcd, scaled back, is 0.15 within
        // 1e-6, the 0.15 degree step used above.
        final long gcd = MathUtil.getGcd(new Object[]{(long) (0.45F * MathUtil.EXPANDER), (long) (0.3F * MathUtil.EXPANDER), 0L});
        assertEquals(0.15, gcd / MathUtil.EXPANDER, 1e-6);
        // a remainder below 2^14 counts as none
        assertEquals(5000000L, MathUtil.getGcd(new Object[]{5000000L, 16000L, 0L}));
        // A delta of magnitude 0.005 is invalid as a float or a double and in either sign, while 0
        // and 0.0096 are not.
        assertTrue(MathUtil.isInvalidDelta(new Object[]{0.005F, 0L}));
        assertTrue(MathUtil.isInvalidDelta(new Object[]{-0.005, 0L}));
        assertFalse(MathUtil.isInvalidDelta(new Object[]{0.0F, 0L}));
        assertFalse(MathUtil.isInvalidDelta(new Object[]{0.0096F, 0L}));
    }
}
