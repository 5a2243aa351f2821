/*
 * Runs scripts on the shared TestServer and checks the alert lines in their logs. Most tests place
 * blocks and join a player in one call, then send the cheating input in later calls whose logs are
 * kept. Several tests collect the log from single-line calls in a loop, so each packet is handled
 * before the next is sent. Player state carries over between calls. invalidE also builds lines
 * with a VanillaClient, and the improbable test fails the player's check objects directly.
 */
package me.frep.vulcan.spigot.check.impl.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.TestServer;
import me.frep.vulcan.spigot.VanillaClient;
import me.frep.vulcan.spigot.check.AbstractCheck;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.Test;

/**
 * Each invalid, baritone, air place, scaffold, ground spoof, ghost hand and improbable check fails on input made for it;
 * invalid C stays quiet on a vanilla jump beside it, and invalid I on the same rise in a boat.
 */
class PlayerChecksTest {

    /**
     * Prefix match, so only the start of an alert, up to whatever detail a test cares about, need
     * be given.
     */
    private static boolean alerted(final List<String> log, final String alert) {
        return log.stream().anyMatch(line -> line.startsWith(alert));
    }

    private static String position(final String name, final double x, final double y, final boolean onGround) {
        // z is fixed at 0.5 for every position built here.
        return "packet " + name + " PLAYER_POSITION x=" + x + " y=" + y + " z=0.5 onGround=" + onGround;
    }

    @Test
    void airPlaceFailsOnABlockPlacedAgainstItselfWithAirAround() {
        // The stone at y 69 gives the first placement, at y 70 on top of it, a block to rest on.
        TestServer.run("join AirA 0.5 64 0.5", "block 5 69 5 STONE");
        assertFalse(alerted(TestServer.run("event AirA BLOCK_PLACE 5 70 5 STONE"), "AirA failed Air Place"));
        // The block at 7 70 7 is placed against 7 70 7 itself, with no block next to it.
        assertTrue(alerted(TestServer.run("event AirA BLOCK_PLACE 7 70 7 STONE 7 70 7"),
                "AirA failed Air Place (Invalid) [Type A] VL 1 STONE"));
    }

    @Test
    void baritoneFailsOnLargeLevelTurnsAfterACancelledDig() {
        // The cancelled dig comes first. Then yaw turns 100 degrees a tick, to 100, 200, 300 and
        // 400, with pitch held at 0.
        TestServer.run("join BarB 0 64 0", "packet BarB PLAYER_DIGGING action=CANCELLED_DIGGING");
        final List<String> log = new ArrayList<>();
        for (int yaw = 100; yaw <= 400; yaw += 100) {
            log.addAll(TestServer.run("packet BarB PLAYER_ROTATION yaw=" + yaw + " pitch=0 onGround=true"));
        }
        assertTrue(alerted(log, "BarB failed Baritone (Large Rotation) [Type B] VL 1"));
    }

    @Test
    void ghostHandFailsOnABedBrokenInsideBlocksAndCancelsTheBreakIfSet() {
        // Both bed halves, at x 20 and 21, are closed in by stone on every side and above; the
        // player stands to the west at x 18.5.
        TestServer.run("block 20 64 10 RED_BED", "block 21 64 10 RED_BED", "block 19 64 10 STONE", "block 22 64 10 STONE",
                "block 20 64 11 STONE", "block 20 64 9 STONE", "block 21 64 11 STONE", "block 21 64 9 STONE",
                "block 20 65 10 STONE", "block 21 65 10 STONE", "join GhoA 18.5 64 10.5", position("GhoA", 18.5, 64, true));
        // A static setting; the finally block sets it back, so later tests see breaks go through.
        Config.cancelGhostHand = true;
        try {
            assertTrue(alerted(TestServer.run("event GhoA BLOCK_BREAK 20 64 10"), "GhoA failed Ghost Hand (Bed) [Type A] VL 1 EAST"));
            // With the setting on, the break is cancelled and the bed is still there.
            assertEquals(Material.RED_BED, TestServer.SERVER.getWorld().getTypeAt(20, 64, 10));
        } finally {
            Config.cancelGhostHand = false;
        }
        // The same break with the setting off gives VL 2 and removes the bed.
        assertTrue(alerted(TestServer.run("event GhoA BLOCK_BREAK 20 64 10"), "GhoA failed Ghost Hand (Bed) [Type A] VL 2"));
        assertEquals(Material.AIR, TestServer.SERVER.getWorld().getTypeAt(20, 64, 10));
    }

    @Test
    void groundSpoofBFailsWhenTheClientSaysAirOnSolidGround() {
        TestServer.run("block 40 63 20 STONE", "join GsB 40.5 64 20.5");
        // There is stone under the player at y 63, yet five positions in a row claim to be off the
        // ground.
        assertTrue(alerted(TestServer.run("repeat 5 packet GsB PLAYER_POSITION x=40.5 y=64 z=20.5 onGround=false"),
                "GsB failed Ground Spoof (Spoof) [Type B] VL 1"));
    }

    @Test
    void groundSpoofCFailsWhenTheClientSaysGroundWhileFallingFast() {
        // Forty flying packets off the ground come before the first position at y 100.
        TestServer.run("join GsC 60 100 0", "repeat 40 packet GsC PLAYER_FLYING onGround=false", position("GsC", 60, 100, false));
        final List<String> log = new ArrayList<>();
        // Each step goes 1 block down while claiming ground, which gives the -1.0 at the end of
        // the alert.
        for (int y = 99; y >= 96; y--) log.addAll(TestServer.run(position("GsC", 60, y, true)));
        assertTrue(alerted(log, "GsC failed Ground Spoof (Spoof) [Type C] VL 1 -1.0"));
    }

    @Test
    void improbableFailsOnceAMinuteOnMoreScaffoldViolationsThanTheThreshold() {
        TestServer.run("join ImpF 0 64 0");
        // Only ScaffoldE and ScaffoldG enter the inner loop, each failed six times, 12 fails in
        // all, as the alert's 12 shows; every other check's loop stops at once.
        for (final AbstractCheck check : TestServer.data("ImpF").getChecks(new Object[0])) {
            final String name = check.getClass().getSimpleName();
            for (int i = 0; i < 6 && (name.equals("ScaffoldE") || name.equals("ScaffoldG")); i++) check.fail(new Object[]{1L, "x"});
        }
        // A single position packet is enough for Improbable to count the fails and alert.
        assertTrue(alerted(TestServer.run(position("ImpF", 0, 64, true)), "ImpF failed Improbable (Scaffold) [Type F] VL 1 12"));
        // A second packet right after gives no further Improbable alert.
        assertFalse(alerted(TestServer.run(position("ImpF", 0, 64, true)), "ImpF failed Improbable"));
    }

    /** The positions of a vanilla 1.8 jump from the ground at y 64, back to the ground. */
    private static String[] jump(final String name, final double x) {
        final List<String> lines = new ArrayList<>();
        // motion is updated before y: 64.42 first, then motion (0.42 - 0.08) * 0.98 = 0.3332 and y
        // 64.7532, then 0.248136 and y 65.001336. This goes on until y is 64 or below, and that
        // last y is not sent.
        for (double y = 64.42, motion = 0.42; y > 64; motion = (motion - 0.08) * 0.98, y += motion) lines.add(position(name, x, y, false));
        // The landing is sent at exactly 64, on the ground.
        lines.add(position(name, x, 64, true));
        return lines.toArray(new String[0]);
    }

    @Test
    void invalidCFailsOnRisingFiveBlocksATickButNotOnAJump() {
        // Invalid C leaves a player alone for 10 s after joining
        TestServer.run("fill 499 63 -1 501 63 1 STONE", "join InvC 500 64 0.5", "repeat 80 packet InvC PLAYER_FLYING onGround=true", "sleep 10000",
                position("InvC", 500, 64, true));
        // After that wait, a vanilla jump raises no Invalid (Y) alert.
        assertFalse(alerted(TestServer.run(jump("InvC", 500)), "InvC failed Invalid (Y)"));
        final List<String> log = new ArrayList<>();
        // Five positions off the ground from 64.42, each 5 blocks above the last; the 5.0 in the
        // alert is that step.
        for (int i = 0; i <= 4; i++) log.addAll(TestServer.run(position("InvC", 500, 64.42 + 5 * i, false)));
        assertTrue(alerted(log, "InvC failed Invalid (Y) [Type C] VL 1 5.0"));
    }

    @Test
    void invalidEFailsOnFiveBlocksATickOnceAKnockbackIsSpent() {
        // The client's lines are built first and run as one script.
        final VanillaClient client = new VanillaClient("InvE", -3000.5, 64, 0.5);
        TestServer.run("fill -3002 63 -2 -2999 63 40 STONE", "join InvE -3000.5 64 0.5");
        final List<String> lines = new ArrayList<>();
        for (int i = 0; i < 20; i++) lines.add(client.tick(false, false));
        // The velocity is sent and answered with a pong, and the client gets the same motion, so
        // its next 30 ticks follow the knockback.
        lines.addAll(List.of("velocity InvE 0 0.36 0.4", "pong InvE"));
        client.motionY = 0.36;
        client.motionZ = 0.4;
        for (int i = 0; i < 30; i++) lines.add(client.tick(false, false));
        assertFalse(alerted(TestServer.run(lines.toArray(new String[0])), "InvE failed Invalid (X/Z)"), "a knockback");
        final List<String> log = new ArrayList<>();
        // After the knockback, four on-ground positions, each 5 blocks further along z past the
        // client's last z.
        for (int i = 1; i <= 4; i++) log.addAll(TestServer.run("packet InvE PLAYER_POSITION x=-3000.5 y=64 z=" + (client.z + 5 * i) + " onGround=true"));
        assertTrue(alerted(log, "InvE failed Invalid (X/Z) [Type E]"));
    }

    @Test
    void invalidFFailsOnAHundredAndFiftyBlocksUpOrDownATick() {
        TestServer.run("join InvF 0 64 0", "repeat 20 packet InvF PLAYER_FLYING onGround=true", position("InvF", 0, 64, true));
        final List<String> log = new ArrayList<>();
        // y swings between 214 and 64, 150 blocks each way; the alert's -150.0 is a drop back from
        // 214.
        for (int i = 0; i < 4; i++) log.addAll(TestServer.run(position("InvF", 0, i % 2 == 0 ? 214 : 64, false)));
        assertTrue(alerted(log, "InvF failed Invalid (Spoofed Y) [Type F] VL 1 -150.0"));
    }

    @Test
    void invalidIFailsOnRisingOnePointSixATickInTheAirNotInABoat() {
        TestServer.run("spawn BOAT 600.5 64 0.5");
        final List<Entity> entities = TestServer.SERVER.getWorld().getEntities();
        // The last entity in the list is taken as the boat. InvB rides it, and InvI joins on foot
        // two blocks away.
        TestServer.run("join InvB 600.5 64 0.5", "ride InvB " + entities.get(entities.size() - 1).getEntityId(), "join InvI 602.5 64 0.5");
        // The same rise in a boat gives no Invalid alert.
        assertFalse(alerted(rise("InvB", 600.5), "InvB failed Invalid"));
        assertTrue(alerted(rise("InvI", 602.5), "InvI failed Invalid (Invalid Y movement) [Type I] VL 1"));
    }

    /** 120 ticks standing (past the join and any lag spike), then rising 1.6 blocks a tick for 6 ticks. */
    private static List<String> rise(final String name, final double x) {
        final List<String> lines = new ArrayList<>(List.of("repeat 120 " + position(name, x, 64, true)));
        // y goes to 65.6, then 67.2, and on up to 73.6.
        for (int i = 1; i <= 6; i++) lines.add(position(name, x, 64 + 1.6 * i, false));
        return TestServer.run(lines.toArray(new String[0]));
    }

    @Test
    void scaffoldEFailsOnFlippingTheViewRightAfterQuickBridgingPlacements() {
        // The stone at 200 63 30 is the first block to bridge from, and the view starts level at
        // yaw 0.
        TestServer.run("block 200 63 30 STONE", "join ScaE 200.5 64 30.5",
                "packet ScaE PLAYER_POSITION_AND_ROTATION x=200.5 y=64 z=30.5 yaw=0 pitch=0 onGround=true");
        final List<String> log = new ArrayList<>();
        for (int x = 201; x <= 203; x++) {
            // Each block is placed against the one placed just before it, at x - 1; the log of
            // this call is not kept.
            TestServer.run("event ScaE BLOCK_PLACE " + x + " 63 30 STONE " + (x - 1) + " 63 30");
            // The view flips to yaw 180 and pitch 30, then straight back, after each placement.
            log.addAll(TestServer.run("packet ScaE PLAYER_ROTATION yaw=180 pitch=30 onGround=true",
                    "packet ScaE PLAYER_ROTATION yaw=0 pitch=0 onGround=true"));
        }
        assertTrue(alerted(log, "ScaE failed Scaffold (Rotations [2]) [Type E] VL 1 180.030.0"));
    }

    @Test
    void scaffoldGFailsOnQuickBridgingWhileCreepingUp() {
        TestServer.run("block 300 63 40 STONE", "join ScaG 300.5 64 40.5");
        final List<String> log = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            // Each tick creeps 0.0005 up, off the ground, and places the next block along x, from
            // 301 to 306.
            log.addAll(TestServer.run("packet ScaG PLAYER_POSITION x=300.5 y=" + (64 + i * 0.0005) + " z=40.5 onGround=false",
                    "event ScaG BLOCK_PLACE " + (301 + i) + " 63 40 STONE " + (300 + i) + " 63 40"));
        }
        assertTrue(alerted(log, "ScaG failed Scaffold (Speed) [Type G] VL 1"));
    }
}
