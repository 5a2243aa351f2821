/*
 * Checks the state that movement checks read: the blocks in, under and around the player's box,
 * tick counters, vehicle moves, actions and damage causes, effects and equipment, and server
 * version rules. Each test builds its own area of blocks at a separate x range before joining a
 * player there. It then moves the player with position packets through at() and asserts on the
 * position and action processors or on ExemptType.holds. Version changes are set back to V_1_8 in
 * finally.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The state the no slow, elytra, boat fly, no saddle, jesus and anti levitation checks read. */
class MovementStateRulesTest {

    private static final Object[] NONE = new Object[0];

    /**
     * Sends an on-ground or airborne position packet and returns the player's position processor
     * for the asserts that follow.
     */
    private static PositionProcessor at(final String name, final double x, final double y, final double z, final boolean onGround) {
        TestServer.run("packet " + name + " PLAYER_POSITION x=" + x + " y=" + y + " z=" + z + " onGround=" + onGround);
        return TestServer.data(name).getPositionProcessor(NONE);
    }

    @Test
    void theBlocksInUnderAndAroundTheBoxGiveItsSurroundings() {
        // Water fills y 62 to 64 at x 0 to 4; soul sand, ice and a cobweb stand apart further
        // along x; a 3 by 3 stone floor at x 19 to 21 carries a wall on its eastern edge.
        TestServer.run("fill 0 62 100 4 62 104 WATER", "fill 0 63 100 4 64 104 WATER", "block 10 63 100 SOUL_SAND", "block 12 63 100 ICE",
                "block 14 64 100 COBWEB", "fill 19 63 99 21 63 101 STONE", "block 21 64 100 COBBLESTONE_WALL", "join Rua 2.5 62.6 102.5");
        final PlayerData data = TestServer.data("Rua");
        // At y 62.6 the whole box is in water, with nothing solid nearby.
        PositionProcessor position = at("Rua", 2.5, 62.6, 102.5, false);
        assertTrue(position.isInLiquid(NONE) && position.isInWater(NONE) && ExemptType.FULLY_SUBMERGED.holds(data));
        assertFalse(ExemptType.NEAR_SOLID.holds(data) || position.isColliding(NONE));
        // At y 64.2 the player is still in water but not fully submerged.
        position = at("Rua", 2.5, 64.2, 102.5, false);
        assertTrue(position.isInWater(NONE) && !ExemptType.FULLY_SUBMERGED.holds(data));
        // 63.875 is the top of soul sand in block 63, so the player stands on it.
        assertTrue(at("Rua", 10.5, 63.875, 100.5, true).isOnSoulSand(NONE) && !position.isOnIce(NONE));
        assertTrue(at("Rua", 12.5, 64, 100.5, true).isOnIce(NONE) && !position.isCollidingVertically(NONE) && ExemptType.NEAR_SOLID.holds(data));
        assertTrue(at("Rua", 14.5, 64, 100.5, false).isInWeb(NONE) && !position.isCollidingVertically(NONE));
        // At x 20.5 the player is on the stone floor beside the wall but not at an edge; at x 21.5
        // the player is at the floor's rim.
        position = at("Rua", 20.5, 64, 100.5, true);
        assertTrue(position.isColliding(NONE) && position.isNearWall(NONE) && !position.isNearEdge(NONE));
        assertTrue(at("Rua", 21.5, 64, 100.5, true).isNearEdge(NONE));
    }

    @Test
    void ticksCountInAndSinceEachState() {
        // Four airborne positions along the water row count 4 water ticks and 4 air ticks, with 0
        // ticks since liquid.
        TestServer.run("fill 30 62 100 40 62 100 WATER", "block 45 63 100 STONE", "join Rub 30.5 62.5 100.5");
        PositionProcessor position = at("Rub", 30.5, 62.5, 100.5, false);
        for (int i = 1; i <= 3; i++) position = at("Rub", 30.5 + i, 62.5, 100.5, false);
        assertEquals(4, position.getWaterTicks(NONE));
        assertEquals(4, position.getAirTicks(NONE));
        assertEquals(0, position.getSinceLiquidTicks(NONE));
        // The first on-ground position out of the water resets the water ticks, counts 1 tick
        // since liquid and 0 ground ticks.
        position = at("Rub", 45.5, 64, 100.5, true);
        assertEquals(0, position.getWaterTicks(NONE));
        assertEquals(1, position.getSinceLiquidTicks(NONE));
        assertEquals(0, position.getGroundTicks(NONE));
        position = at("Rub", 45.5, 66, 100.5, false);
        assertEquals(1, position.getGroundTicks(NONE));
        assertTrue(position.isFlyingAsVertical(NONE));
        assertEquals(0.5, position.getNewY(NONE), 1e-9);
    }

    @Test
    void vehicleMovesMoveThePlayerAndItsVehicleTicks() {
        // The later boat's index is the last in the world list; the player rides the one before
        // it, and both boats count as nearby.
        TestServer.run("spawn BOAT 50.5 70 100.5", "spawn BOAT 51.5 70 100.5");
        final int boat = TestServer.SERVER.getWorld().getEntities().size() - 1;
        TestServer.run("join Ruc 50.5 70 100.5");
        final PositionProcessor position = TestServer.data("Ruc").getPositionProcessor(NONE);
        assertTrue(position.isExempt(NONE));
        // Two vehicle moves 0.3 up and 0.4 along z give those deltas, and each rotation after a
        // move counts a vehicle tick.
        TestServer.run("ride Ruc " + TestServer.SERVER.getWorld().getEntities().get(boat - 1).getEntityId(),
                "packet Ruc VEHICLE_MOVE x=50.5 y=70 z=100.5", "packet Ruc PLAYER_ROTATION yaw=0 pitch=0 onGround=false",
                "packet Ruc VEHICLE_MOVE x=50.5 y=70.3 z=100.9", "packet Ruc PLAYER_ROTATION yaw=0 pitch=0 onGround=false");
        assertFalse(position.isExempt(NONE));
        assertEquals(0.3, position.getDeltaY(NONE), 1e-9);
        assertEquals(0.4, position.getDeltaXZ(NONE), 1e-9);
        assertEquals(2, position.getVehicleTicks(NONE));
        assertEquals(2, position.getNearbyBoatCount(NONE));
        assertTrue(position.isInsideVehicle(NONE));
    }

    @Test
    void actionsFollowPlacingGlidingAndWhatHitThePlayer() {
        TestServer.run("spawn ENDER_DRAGON 60 80 100", "join Rud 60.5 80 100.5", "packet Rud PLAYER_BLOCK_PLACEMENT");
        final PlayerData data = TestServer.data("Rud");
        final ActionProcessor action = data.getActionProcessor(NONE);
        assertTrue(action.isPlacing(NONE));
        TestServer.run("packet Rud PLAYER_FLYING onGround=false", "packet Rud ENTITY_ACTION action=START_FLYING_WITH_ELYTRA");
        assertTrue(action.isGliding(NONE) && !action.isPlacing(NONE));
        at("Rud", 61, 79, 100.5, false);
        assertEquals(1, data.getPositionProcessor(NONE).getElytraTicks(NONE));
        assertFalse(ExemptType.FIREWORK.holds(data) || ExemptType.EXPLOSION.holds(data) || ExemptType.DRAGON_DAMAGE.holds(data));
        // The dragon spawned just before Rud joined, so it sits second from the end of the world's
        // entity list.
        final int dragon = TestServer.SERVER.getWorld().getEntities().size() - 2;
        TestServer.run("event Rud PROJECTILE_LAUNCH FIREWORK", "event Rud DAMAGE BLOCK_EXPLOSION",
                "event Rud DAMAGE ENTITY_ATTACK " + TestServer.SERVER.getWorld().getEntities().get(dragon).getEntityId());
        assertTrue(ExemptType.FIREWORK.holds(data) && ExemptType.EXPLOSION.holds(data) && ExemptType.DRAGON_DAMAGE.holds(data));
        // Landing on the ground ends gliding.
        at("Rud", 61, 78, 100.5, true);
        assertFalse(action.isGliding(NONE));
        // Setting the setback and letting the server run one step is expected to put the player
        // back at y 79, the last airborne position.
        action.setSetback(new Object[]{true});
        TestServer.run("sleep 1");
        assertEquals(79.0, TestServer.SERVER.getPlayer("Rud").getLocation().getY(), 1e-9);
    }

    @Test
    void effectsAttributesAndBootsComeFromThePlayer() {
        TestServer.run("join Rue 70.5 64 100.5");
        final PlayerData data = TestServer.data("Rue");
        final ActionProcessor action = data.getActionProcessor(NONE);
        // With no effect, the levitation amplifier reads -1 and the speed amplifier 0.
        assertEquals(-1, action.getLevitationAmplifier(NONE));
        assertEquals(0, action.getSpeedAmplifier(NONE));
        TestServer.run("effect Rue LEVITATION 0", "effect Rue SPEED 1", "equip Rue BOOTS DIAMOND_BOOTS SOUL_SPEED=2");
        assertTrue(action.hasLevitation(NONE) && action.getLevitationAmplifier(NONE) == 0 && !ExemptType.HIGH_SPEED.holds(data));
        // A SPEED effect of amplifier 1 reads here as 2.
        assertEquals(2, action.getSpeedAmplifier(NONE));
        assertTrue(action.hasSpeedBonus(NONE) && action.getSpeedBonusLevel(NONE) == 2 && action.isSpeedBonusIgnored(NONE));
        try {
            // SPEED 2 gives HIGH_SPEED; clearing levitation and a 1.16 server turn the speed bonus
            // back on.
            TestServer.run("effect Rue SPEED 2", "effect Rue LEVITATION clear", "version V_1_16");
            assertTrue(ExemptType.HIGH_SPEED.holds(data) && !action.hasLevitation(NONE) && !action.isSpeedBonusIgnored(NONE));
        } finally {
            TestServer.run("version V_1_8");
        }
    }

    @Test
    void exemptionsOfJoiningAndSwimming() {
        // Joining above water at y 80 holds the chunk-load exemption while the player is in the
        // air.
        TestServer.run("fill 80 62 100 82 62 102 WATER", "join Ruf 81.5 80 101.5");
        final PlayerData data = TestServer.data("Ruf");
        at("Ruf", 81.5, 79, 101.5, false);
        assertTrue(ExemptType.JOINED_CHUNK_LOAD.holds(data));
        TestServer.run("entity Ruf swimming=true");
        at("Ruf", 81.5, 62.5, 101.5, false);
        assertTrue(ExemptType.SWIMMING_JESUS.holds(data) && ExemptType.SWIMMING_ON_OLD_VERSION.holds(data));
        TestServer.run("entity Ruf flying=true riptiding=true");
        final PositionProcessor position = data.getPositionProcessor(NONE);
        assertTrue(position.isSwimming(NONE) && position.isFlying(NONE) && position.isRiptiding(NONE));
        try {
            TestServer.run("version V_1_13");
            assertFalse(ExemptType.SWIMMING_ON_OLD_VERSION.holds(data));
        } finally {
            // Stone under the water lets the player land, which clears the chunk-load exemption.
            TestServer.run("version V_1_8", "fill 80 61 100 82 61 102 STONE");
        }
        at("Ruf", 81.5, 62, 101.5, true);
        assertFalse(ExemptType.JOINED_CHUNK_LOAD.holds(data));
    }

    @Test
    void serverVersionAndLateTicks() {
        // A 1.8 server is legacy and incompatible and has no gravity support; 1.9 is still legacy
        // but compatible; 1.13 is neither and supports gravity.
        assertTrue(ServerUtil.isLegacy(NONE) && ServerUtil.isIncompatible(NONE) && !ServerUtil.supportsGravity(NONE));
        try {
            TestServer.run("version V_1_9");
            assertTrue(ServerUtil.isLegacy(NONE) && !ServerUtil.isIncompatible(NONE) && !ServerUtil.supportsGravity(NONE));
            // A 300 ms sleep makes the server count as lagging, and the short sleep in finally
            // clears that again.
            TestServer.run("version V_1_13", "sleep 300");
            assertTrue(ServerUtil.isLagging(NONE) && !ServerUtil.isLegacy(NONE) && ServerUtil.supportsGravity(NONE));
        } finally {
            TestServer.run("version V_1_8", "sleep 1");
        }
        assertFalse(ServerUtil.isLagging(NONE));
    }
}
