/*
 * Runs each check's scenario through TestServer.run, which takes script lines such as join,
 * packet, sleep, fill, item, velocity and pong and returns log lines that the assertions match by
 * prefix. A test often sets its players up in one run call and sends the hits in a later one, so
 * server state carries over between calls, and the log checked is the later call's. The attacks
 * and shots helpers build repeated hit and bow sequences, and VanillaClient supplies the movement
 * lines for the legit side of the vertical velocity test. Each test puts its players on their own
 * z row.
 */
package me.frep.vulcan.spigot.check.impl.combat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.frep.vulcan.spigot.TestServer;
import me.frep.vulcan.spigot.VanillaClient;

import org.junit.jupiter.api.Test;

/**
 * Each kill aura, reach, hitbox, velocity, criticals, auto block and fast bow check fails on input made for it; the
 * criticals A, velocity A, auto block and fast bow checks stay quiet on the legit play beside it.
 */
class CombatChecksTest {

    /**
     * The player is looked up when the script line is built, so it must already have joined in an
     * earlier run call.
     */
    private static int id(final String name) {
        return TestServer.SERVER.getPlayer(name).getEntityId();
    }

    /**
     * Passes if any line starts with the alert, so text after the alert on that line is ignored;
     * on failure the message carries the whole log.
     */
    private static void assertAlert(final List<String> log, final String alert) {
        assertTrue(log.stream().anyMatch(line -> line.startsWith(alert)), alert + " not in " + log);
    }

    /**
     * The reverse of assertAlert under the same prefix rule, so a shorter alert such as a bare
     * check name rules out every type of that check.
     */
    private static void assertQuiet(final List<String> log, final String alert) {
        assertFalse(log.stream().anyMatch(line -> line.startsWith(alert)), alert + " in " + log);
    }

    /** The lines, then the attacker attacking the target and sending the lines after each attack, times times. */
    private static List<String> attacks(final String attacker, final String target, final int times, final String... after) {
        final List<String> lines = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            lines.add("packet " + attacker + " INTERACT_ENTITY entityId=" + id(target) + " action=ATTACK");
            // A '#' in an after line becomes 0.3 times the hit number, to one decimal: hit 1 gives
            // 0.3 and hit 3 gives 0.9, so a position line moves the player 0.3 blocks further on
            // each hit.
            for (final String line : after) lines.add(line.replace("#", String.format("%.1f", 0.3 * (i + 1))));
        }
        return TestServer.run(lines.toArray(new String[0]));
    }

    @Test
    void reachBFailsOnHitsFromFourAndAHalfBlocks() {
        // Roy stands 4.5 blocks along +x from Rex, and Rex's yaw of -90 faces +x, so each hit
        // reaches that far along the look; the 20 repeated packets settle Rex's position and
        // facing before the hits.
        TestServer.run("sleep 1000", "join Rex 0 64 200", "join Roy 4.5 64 200", "packet Roy PLAYER_POSITION x=4.5 y=64 z=200 onGround=true",
                "repeat 20 packet Rex PLAYER_POSITION_AND_ROTATION x=0 y=64 z=200 yaw=-90 pitch=0 onGround=true");
        // A flying packet after each hit closes the tick, so the five hits fall in separate ticks.
        assertAlert(attacks("Rex", "Roy", 5, "packet Rex PLAYER_FLYING onGround=true"), "Rex failed Reach (Simple) [Type B]");
    }

    @Test
    void hitboxBFailsOnHitsOnAPlayerToTheSide() {
        // Hub's yaw of 0 looks along +z while Hue stands 3 blocks along +x, so the hits reach a
        // player off the line of sight.
        TestServer.run("join Hub 0 64 210", "join Hue 3 64 210", "packet Hue PLAYER_POSITION x=3 y=64 z=210 onGround=true",
                "packet Hub PLAYER_POSITION_AND_ROTATION x=0 y=64 z=210 yaw=0 pitch=0 onGround=true");
        assertAlert(attacks("Hub", "Hue", 5, "packet Hub PLAYER_FLYING onGround=true"), "Hub failed Hitbox (Simple) [Type B]");
    }

    @Test
    void killAuraBAndLFailOnALegacyClientSprintingSteadilyWhileHitting() {
        // Kip is set to a 1.8 client and starts sprinting before any hit.
        TestServer.run("join Kip 0 64 220", "join Kit 2 64 220", "client Kip V_1_8",
                "packet Kip PLAYER_POSITION x=0 y=64 z=220 onGround=true", "packet Kip ENTITY_ACTION action=START_SPRINTING");
        // After each hit Kip's x grows by 0.3 (0.3, 0.6 up to 1.8 over six hits), a steady pace
        // that holds the same speed through every hit.
        final List<String> log = attacks("Kip", "Kit", 6, "packet Kip PLAYER_POSITION x=# y=64 z=220 onGround=true");
        assertAlert(log, "Kip failed Kill Aura (Acceleration) [Type B]");
        assertAlert(log, "Kip failed Kill Aura (Strafe) [Type L]");
    }

    @Test
    void killAuraCFailsOnHeadSnapsWhileStoppedAfterHits() {
        TestServer.run("join Cam 0 64 230", "join Cas 2 64 230",
                "packet Cam PLAYER_POSITION_AND_ROTATION x=0 y=64 z=230 yaw=0 pitch=0 onGround=true");
        // Each hit is followed by three rotations at one x: a snap to yaw 20 and pitch 30 between
        // two at yaw 0 and pitch 0, so the head jumps and returns while the body stays put until
        // the next hit's x.
        assertAlert(attacks("Cam", "Cas", 6, "packet Cam PLAYER_POSITION_AND_ROTATION x=# y=64 z=230 yaw=0 pitch=0 onGround=true",
                "packet Cam PLAYER_POSITION_AND_ROTATION x=# y=64 z=230 yaw=20 pitch=30 onGround=true",
                "packet Cam PLAYER_POSITION_AND_ROTATION x=# y=64 z=230 yaw=0 pitch=0 onGround=true"), "Cam failed Kill Aura (Head Snap) [Type C]");
    }

    @Test
    void killAuraDFailsOnTwoEntitiesHitInOneTick() {
        TestServer.run("join Dex 0 64 240", "join Del 1 64 240", "join Dot -1 64 240");
        // No flying packet separates the two attacks, so Del at +1 and Dot at -1 on x are both hit
        // within one tick.
        assertAlert(TestServer.run("packet Dex INTERACT_ENTITY entityId=" + id("Del") + " action=ATTACK",
                "packet Dex INTERACT_ENTITY entityId=" + id("Dot") + " action=ATTACK"), "Dex failed Kill Aura (Multi Aura) [Type D]");
    }

    @Test
    void killAuraJFailsOnHitsEverySecondTickAtTenClicksASecond() {
        TestServer.run("join Jon 0 64 250", "join Joy 1 64 250");
        // Two flying packets after each hit put the hits on every second tick, 10 a second at 20
        // ticks a second; the swing is the click, and 130 hits give the check a long sample.
        assertAlert(attacks("Jon", "Joy", 130, "packet Jon PLAYER_FLYING onGround=true", "packet Jon PLAYER_FLYING onGround=true",
                "packet Jon ANIMATION"), "Jon failed Kill Aura (Frequency) [Type J]");
    }

    @Test
    void killAuraKFailsOnHitsAtEvenDelays() {
        // flying packets a tick apart: the attacks don't come in a burst
        TestServer.run("join Ken 0 64 260", "join Kay 1 64 260", "packet Ken PLAYER_FLYING onGround=true", "sleep 50", "packet Ken PLAYER_FLYING onGround=true");
        // Sixty attacks with no packets between them, so every gap between hits is the same.
        assertAlert(attacks("Ken", "Kay", 60), "Ken failed Kill Aura (Pattern) [Type K]");
    }

    @Test
    void criticalsAFailsOnHitsAtHopsOfASixteenthButNotOnHitsFallingFromAJump() {
        // The stone under Cy gives ground for the landings; Coe stands one block along x.
        TestServer.run("fill -1 63 269 2 63 271 STONE", "join Cy 0 64 270", "join Coe 1 64 270", "packet Cy PLAYER_POSITION x=0 y=64 z=270 onGround=true");
        final List<String> jump = new ArrayList<>();
        // Steps a jump with the game's launch of 0.42, gravity of 0.08 and drag of 0.98: y goes
        // 64.42, 64.7532, 65.0013 and on until it falls to 64 or below, and each position reached
        // on a falling step is followed by a hit, as in a legit critical.
        for (double y = 64.42, motion = 0.42; y > 64; motion = (motion - 0.08) * 0.98, y += motion) {
            jump.add("packet Cy PLAYER_POSITION x=0 y=" + y + " z=270 onGround=false");
            if (motion < 0) jump.add("packet Cy INTERACT_ENTITY entityId=" + id("Coe") + " action=ATTACK");
        }
        // The landing on the ground ends the jump.
        jump.add("packet Cy PLAYER_POSITION x=0 y=64 z=270 onGround=true");
        assertQuiet(TestServer.run(jump.toArray(new String[0])), "Cy failed Criticals (Ground) [Type A]");
        // Puts Cy 0.0625, a sixteenth of a block, above the floor and off the ground.
        TestServer.run("packet Cy PLAYER_POSITION x=0 y=64.0625 z=270 onGround=false");
        // Each hit comes while Cy hovers a sixteenth up; Cy then drops to 64, lands and hops a
        // sixteenth again, a tiny hop per hit instead of a real fall.
        assertAlert(attacks("Cy", "Coe", 4, "packet Cy PLAYER_POSITION x=0 y=64 z=270 onGround=false",
                "packet Cy PLAYER_POSITION x=0 y=64 z=270 onGround=true", "packet Cy PLAYER_POSITION x=0 y=64.0625 z=270 onGround=false"),
                "Cy failed Criticals (Ground) [Type A]");
    }

    @Test
    void criticalsBFailsOnHitsFromAHairAboveTheGrid() {
        // Cob claims ground at 64.000001, a millionth of a block above the block grid, and every
        // hit comes from there.
        TestServer.run("join Cob 0 64 280", "join Coy 1 64 280", "packet Cob PLAYER_POSITION x=0 y=64.000001 z=280 onGround=true");
        assertAlert(attacks("Cob", "Coy", 5), "Cob failed Criticals (Modulo) [Type B]");
    }

    @Test
    void autoBlockAFailsOnAHitWhileBlockingButNotOnOneAfterTheSwordIsReleased() {
        // Abby holds a diamond sword in slot 0, raises it with a block placement, lets a tick pass
        // and releases it, so the first hit comes with the sword lowered.
        TestServer.run("join Abby 0 64 290", "join Aby 1 64 290", "item Abby 0 DIAMOND_SWORD", "packet Abby PLAYER_POSITION x=0 y=64 z=290 onGround=true",
                "packet Abby PLAYER_BLOCK_PLACEMENT cursorX=0 cursorY=0 cursorZ=0", "packet Abby PLAYER_FLYING onGround=true",
                "packet Abby PLAYER_DIGGING action=RELEASE_USE_ITEM");
        assertQuiet(attacks("Abby", "Aby", 1, "packet Abby PLAYER_FLYING onGround=true"), "Abby failed Auto Block (Sequence) [Type A]");
        // Raises the sword again and lets a tick pass with no release, so the next hit comes while
        // still blocking.
        TestServer.run("packet Abby PLAYER_BLOCK_PLACEMENT cursorX=0 cursorY=0 cursorZ=0", "packet Abby PLAYER_FLYING onGround=true");
        assertAlert(attacks("Abby", "Aby", 1), "Abby failed Auto Block (Sequence) [Type A]");
    }

    @Test
    void autoBlockBAndCFailOnReleasingAttackingAndBlockingInOneTickNotOnSprintHitsOrHitsOnTheGround() {
        // Abe, on a 1.8 client, faces +x with yaw -90 toward Abo 2 blocks away, starts sprinting
        // and swings.
        TestServer.run("join Abe 0 64 295", "join Abo 2 64 295", "client Abe V_1_8", "item Abe 0 DIAMOND_SWORD",
                "packet Abo PLAYER_POSITION x=2 y=64 z=295 onGround=true",
                "packet Abe PLAYER_POSITION_AND_ROTATION x=0 y=64 z=295 yaw=-90 pitch=0 onGround=true",
                "packet Abe ENTITY_ACTION action=START_SPRINTING", "packet Abe ANIMATION");
        // Legit hits: a flying packet and a swing after each, with no block placement and no
        // release.
        final List<String> legit = attacks("Abe", "Abo", 6, "packet Abe PLAYER_FLYING onGround=true", "packet Abe ANIMATION");
        assertQuiet(legit, "Abe failed Auto Block (Packet) [Type B]");
        assertQuiet(legit, "Abe failed Auto Block (Order) [Type C]");
        // Per hit the order is attack, block, flying, swing, release; across hits that puts a
        // release, an attack and a block placement between two flying packets, all in one tick.
        final List<String> log = attacks("Abe", "Abo", 6, "packet Abe PLAYER_BLOCK_PLACEMENT", "packet Abe PLAYER_FLYING onGround=true",
                "packet Abe ANIMATION", "packet Abe PLAYER_DIGGING action=RELEASE_USE_ITEM");
        assertAlert(log, "Abe failed Auto Block (Packet) [Type B]");
        assertAlert(log, "Abe failed Auto Block (Order) [Type C]");
    }

    @Test
    void fastBowAFailsOnArrowsEveryHundredMillisecondsNotOnFullDrawShots() {
        // Bo holds a bow in slot 0.
        TestServer.run("join Bo 0 64 305", "item Bo 0 BOW", "packet Bo PLAYER_POSITION x=0 y=64 z=305 onGround=true");
        // Four shots, each drawn for 20 ticks (about a second); the bare check name keeps every
        // Fast Bow type quiet.
        assertQuiet(shots("Bo", 4, 20), "Bo failed Fast Bow");
        // Six shots drawn for one tick each come 100 ms apart: 50 ms of draw plus 50 ms after the
        // loose.
        assertAlert(shots("Bo", 6, 1), "Bo failed Fast Bow (Limit) [Type A]");
    }

    /** Shots of full arrows, each drawn over the ticks (a flying packet each, 50 ms apart) and loosed before a position. */
    private static List<String> shots(final String name, final int shots, final int ticks) {
        final List<String> lines = new ArrayList<>();
        for (int i = 0; i < shots; i++) {
            lines.add("packet " + name + " PLAYER_BLOCK_PLACEMENT");
            // Each draw tick sends a flying packet and sleeps 50 ms, so a draw of n ticks spans n
            // times 50 ms.
            for (int tick = 0; tick < ticks; tick++) lines.addAll(List.of("packet " + name + " PLAYER_FLYING onGround=true", "sleep 50"));
            // The release, the arrow's launch event and a position packet end the shot, and 50 ms
            // pass before the next draw.
            lines.addAll(List.of("packet " + name + " PLAYER_DIGGING action=RELEASE_USE_ITEM", "event " + name + " PROJECTILE_LAUNCH ARROW 3",
                    "packet " + name + " PLAYER_POSITION x=0 y=64 z=305 onGround=true", "sleep 50"));
        }
        return TestServer.run(lines.toArray(new String[0]));
    }

    @Test
    void velocityBFailsWhenTheConfirmedVelocityDoesNotMoveThePlayer() {
        TestServer.run("join Vin 0 64 300", "packet Vin PLAYER_POSITION x=0 y=64 z=300 onGround=true");
        final List<String> lines = new ArrayList<>();
        // Each of the five rounds pushes Vin 0.4 along x and 0.2 up, confirms it with a pong, then
        // reports Vin at the same spot on the ground, so the push is taken but never moves Vin.
        for (int i = 0; i < 5; i++) lines.addAll(List.of("velocity Vin 0.4 0.2 0", "pong Vin", "packet Vin PLAYER_POSITION x=0 y=64 z=300 onGround=true"));
        assertAlert(TestServer.run(lines.toArray(new String[0])), "Vin failed Velocity (Horizontal) [Type B]");
    }

    @Test
    void velocityAFailsWhenTheConfirmedVelocityDoesNotLiftThePlayerButNotWhenItDoes() {
        // The stone under Vay lets the client land again after each lift.
        TestServer.run("fill -2 63 308 2 63 312 STONE", "join Vay 0 64 310", "packet Vay PLAYER_POSITION x=0 y=64 z=310 onGround=true");
        // Starts at Vay's spot and turns each tick into a position line by the game's movement.
        final VanillaClient client = new VanillaClient("Vay", 0, 64, 310);
        final List<String> taken = new ArrayList<>(), ignored = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Taken rounds: the upward push of 0.36 is confirmed, then the client's own motion is
            // set to it and 12 ticks of its movement follow, so Vay rises and falls with the push.
            taken.addAll(List.of("velocity Vay 0 0.36 0", "pong Vay"));
            client.motionY = 0.36;
            for (int tick = 0; tick < 12; tick++) taken.add(client.tick(false, false));
            // Ignored rounds: the same confirmed push is followed by a position on the floor, so
            // Vay never rises.
            ignored.addAll(List.of("velocity Vay 0 0.36 0", "pong Vay", "packet Vay PLAYER_POSITION x=0 y=64 z=310 onGround=true"));
        }
        // The two lists go to separate run calls, the taken rounds first.
        assertQuiet(TestServer.run(taken.toArray(new String[0])), "Vay failed Velocity (Vertical) [Type A]");
        assertAlert(TestServer.run(ignored.toArray(new String[0])), "Vay failed Velocity (Vertical) [Type A]");
    }
}
