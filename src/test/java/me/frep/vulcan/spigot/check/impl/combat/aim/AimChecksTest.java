/*
 * Builds a script of rotation and attack packets for each aim check and sends it in one run call
 * when the test asserts. join sets the player and its target up at once through its own run call,
 * while rot, hit and turn only append to the script, which starts empty because JUnit by default
 * makes a new instance for each test. sensitivity first lays down a grid of pitch steps, and turn
 * keeps running float angles for mouse-like turns.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.frep.vulcan.spigot.TestServer;

import org.junit.jupiter.api.Test;

/** Each aim check fails with its alert on input made for it, through the stand-in server and the plugin's start. */
class AimChecksTest {

    private final List<String> script = new ArrayList<>();

    private void rot(final String name, final double yaw, final double pitch) {
        script.add("packet " + name + " PLAYER_ROTATION yaw=" + yaw + " pitch=" + pitch + " onGround=true");
    }

    /** The attacker joins with a target that has moved; each later rotation comes right after a hit on it. */
    private void join(final String name) {
        // The target, named as the player plus T, joins at the origin and moves to x 0.5; the
        // player joins 3 blocks along x.
        TestServer.run("join " + name + "T 0 64 0", "packet " + name + "T PLAYER_POSITION x=0.5 y=64 z=0 onGround=true", "join " + name + " 3 64 0");
    }

    private void hit(final String name) {
        // The target's entity id is looked up as the line is built, so join must have run first.
        script.add("packet " + name + " INTERACT_ENTITY action=ATTACK entityId=" + TestServer.SERVER.getPlayer(name + "T").getEntityId());
    }

    /** 22 pitch changes of 3 and 2 steps of 0.15 degrees: sensitivity 0.5. Gives the last pitch. */
    private double sensitivity(final String name) {
        double pitch = 0.0;
        // Alternates +0.45 and -0.3 (3 and -2 steps of 0.15), rounded to hundredths to keep float
        // error out: 0.45, 0.15, 0.6, 0.3 and on, each pair netting 0.15, so the 11 pairs end at
        // 1.65.
        for (int i = 0; i < 22; i++) rot(name, 0, pitch = Math.round((pitch + (i % 2 == 0 ? 0.45 : -0.3)) * 100) / 100.0);
        return pitch;
    }

    private void assertFails(final String name, final String alert) {
        final List<String> log = TestServer.run(script.toArray(new String[0]));
        // The alert argument carries the text from after the opening parenthesis to just before
        // the closing square bracket, e.g. "Modulo) [Type B".
        assertTrue(log.stream().anyMatch(line -> line.startsWith(name + " failed Aim (" + alert + "]")), log::toString);
    }

    @Test
    void aimBYawOnAQuarterGrid() {
        join("Abe");
        // Yaw stays at 90 while pitch steps from 0 to 4 in whole degrees.
        for (int i = 0; i < 5; i++) rot("Abe", 90, i);
        assertFails("Abe", "Modulo) [Type B");
    }

    @Test
    void aimCYawEqualToPitch() {
        join("Cam");
        // Yaw and pitch are equal at each step, from 30 up to 34.
        for (int i = 0; i < 5; i++) { hit("Cam"); rot("Cam", 30 + i, 30 + i); }
        assertFails("Cam", "Repeated) [Type C");
    }

    @Test
    void aimDYawTurnsWithAStillPitch() {
        join("Deb");
        for (int i = 0; i < 5; i++) { hit("Deb"); rot("Deb", 10 * i, 0); }
        assertFails("Deb", "Straight) [Type D");
    }

    @Test
    void aimEYawTurnsBelowAMouseStep() {
        join("Eda");
        for (int i = 0; i < 5; i++) { hit("Eda"); rot("Eda", 0.005 * i, i); }
        assertFails("Eda", "Ratio) [Type E");
    }

    @Test
    void aimFPitchTurnsWithAStillYaw() {
        join("Flo");
        for (int i = 0; i < 5; i++) { hit("Flo"); rot("Flo", 0, 5 * i); }
        assertFails("Flo", "Straight) [Type F");
    }

    @Test
    void aimGLargeYawTurnsWithAStillPitch() {
        join("Gil");
        for (int i = 0; i < 5; i++) { hit("Gil"); rot("Gil", 20 * i, 0); }
        assertFails("Gil", "Ratio) [Type G");
    }

    private static final double[][] NO_STEP = {{12.1068, 7.7905}, {16.7695, 10.8286}, {25.9802, 5.3572}, {27.2867, -6.8696},
        {38.5042, -20.6177}, {47.0538, -16.9159}, {55.8044, -27.1965}, {65.345, -14.3765}};

    @Test
    void aimIPitchChangesWithoutACommonStep() {
        join("Ike");
        for (final double[] rotation : NO_STEP) { hit("Ike"); rot("Ike", rotation[0], rotation[1]); }
        assertFails("Ike", "Constant) [Type I");
    }

    @Test
    void aimKRotationsWithoutACommonStepOrSensitivity() {
        join("Kay");
        for (final double[] rotation : NO_STEP) { hit("Kay"); rot("Kay", rotation[0], rotation[1]); }
        assertFails("Kay", "Linear) [Type K");
    }

    @Test
    void aimPYawAcceleratesWhileMovingFast() {
        join("Pia");
        for (int i = 0, yaw = 0; i < 8; i++) {
            hit("Pia");
            // Yaw grows by 5 and by 30 in turn (5, 35, 40, 70 and on) while x moves 1.5 per
            // packet.
            script.add("packet Pia PLAYER_POSITION_AND_ROTATION x=" + 1.5 * i + " y=64 z=0 yaw=" + (yaw += i % 2 == 0 ? 5 : 30) + " pitch=0 onGround=true");
        }
        assertFails("Pia", "Yaw Acceleration) [Type P");
    }

    @Test
    void aimQYawOnlyTurnsWhileMovingFast() {
        join("Qed");
        final double pitch = sensitivity("Qed");
        for (int i = 0; i < 6; i++) {
            hit("Qed");
            // After the sensitivity grid, yaw turns 2 degrees per packet (2, 4 up to 12), pitch
            // holds at the grid's 1.65 and x moves 1.5 per packet.
            script.add("packet Qed PLAYER_POSITION_AND_ROTATION x=" + 1.5 * i + " y=64 z=0 yaw=" + 2 * (i + 1) + " pitch=" + pitch + " onGround=true");
        }
        assertFails("Qed", "GCD Modulo) [Type Q");
    }

    @Test
    void aimSFailsOnAnAssistedPitchNotOnHandAimAtASensitivityOffTheGrid() {
        join("Sol");
        // Twenty-two turns without hits, then a hit before each of the last six; dx cycles through
        // 3 to 6 and dy alternates 3 and -2 whole mouse steps, with no assist.
        for (int i = 0; i < 28; i++) {
            if (i > 21) hit("Sol");
            turn("Sol", 3 + i % 4, i % 2 == 0 ? 3 : -2, 0F);
        }
        final List<String> hand = TestServer.run(script.toArray(new String[0]));
        assertFalse(hand.stream().anyMatch(line -> line.startsWith("Sol failed Aim (Divisor Y)")), hand::toString);
        // Clears the hand script; the assisted turns go on from the angles it reached.
        script.clear();
        // The same turns with 0.05 added to each pitch, moving it off the step grid.
        for (int i = 0; i < 6; i++) { hit("Sol"); turn("Sol", 3 + i % 4, i % 2 == 0 ? 3 : -2, 0.05F); }
        assertFails("Sol", "Divisor Y) [Type S");
    }

    /**
     * Running angles carried across turn calls within one test.
     */
    private float yaw, pitch;

    /** A turn by whole mouse steps, in floats as the game turns them at sensitivity 0.4172, then the pitch moved by assist. */
    private void turn(final String name, final int dx, final int dy, final float assist) {
        // At sensitivity 0.4172, f is 0.45032 and step is about 0.7306, so one mouse count turns
        // about 0.1096 degrees.
        final float f = 0.4172F * 0.6F + 0.2F, step = f * f * f * 8.0F;
        yaw = (float) (yaw + dx * step * 0.15);
        // The assist is added after the step-based change, so with 0.05 the pitch leaves the grid
        // of steps.
        pitch = (float) (pitch - dy * step * 0.15) + assist;
        rot(name, yaw, pitch);
    }

    @Test
    void aimUYawTurnOfAHundredth() {
        join("Ula");
        final double pitch = sensitivity("Ula");
        hit("Ula");
        // A single yaw turn of 0.01 degree at the pitch the grid left.
        rot("Ula", 0.01, pitch);
        assertFails("Ula", "GCD Flaw) [Type U");
    }

    @Test
    void aimYLargeYawTurnAfterASecondInTheAir() {
        join("Yvo");
        // Twenty flying packets off the ground, a second at 20 ticks a second, before the hit.
        script.add("repeat 20 packet Yvo PLAYER_FLYING onGround=false");
        hit("Yvo");
        script.add("packet Yvo PLAYER_ROTATION yaw=30 pitch=5 onGround=false");
        assertFails("Yvo", "Rotation) [Type Y");
    }
}
