package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** The state that the movement checks read: the position, action, velocity and attribute processors, and exemptions. */
class MovementStateTest {

    private static final Object[] NONE = new Object[0];

    /**
     * String concatenation writes the doubles as given, such as 64.42, and the flag as true or
     * false.
     */
    private static String pos(final String name, final double x, final double y, final double z, final boolean ground) {
        return "packet " + name + " PLAYER_POSITION x=" + x + " y=" + y + " z=" + z + " onGround=" + ground;
    }

    private static PositionProcessor position(final String name) {
        return TestServer.data(name).getPositionProcessor(NONE);
    }

    @Test
    void groundAndAirFollowTheClientAndTheWorld() {
        // The floor is at y 63, so feet at y 64 stand on it; two ground packets come first so that
        // the last two ground states are both true before the take-off.
        TestServer.run("fill 4000 63 -2 4010 63 2 STONE", "join Gia 4000 64 0", pos("Gia", 4000, 64, 0, true), pos("Gia", 4000, 64, 0, true));
        final PositionProcessor position = position("Gia");
        // A rise of 0.42 and then about 0.33: two packets in the air give 2 air ticks, and the
        // ground state, which changed at 64.42, is one packet old at 64.75.
        TestServer.run(pos("Gia", 4000, 64.42, 0, false), pos("Gia", 4000, 64.75, 0, false));
        assertEquals(2, position.getAirTicks(NONE));
        assertEquals(1, position.getGroundStateTicks(NONE), "the ground state changed at the take-off");
        // At 64.75 the packet before last is the one at y 64, still on the ground.
        assertTrue(position.isLastLastOnGround(NONE));
        TestServer.run(pos("Gia", 4000, 65, 0, true));
        assertFalse(position.isLastLastOnGround(NONE));
        assertEquals(0, position.getAirTicks(NONE));
        assertEquals(0, position.getGroundStateTicks(NONE), "and at the landing");
        // Rising half a block while the client reports ground both times counts as a step.
        TestServer.run(pos("Gia", 4000, 65.5, 0, true));
        assertEquals(0, position.getSinceStepTicks(NONE));
    }

    @Test
    void blocksAboveInAndBesideTheBoxAreFollowed() {
        // Sets up a floor with a ceiling at y 66 over its corner, a water block, an ice block in
        // the floor, a ladder column and a two-high wall at x 4105. The player starts at z 5.4, on
        // the floor's last row, z 5.
        TestServer.run("fill 4100 63 -5 4120 63 5 STONE", "fill 4100 66 4 4102 66 5 STONE", "block 4110 64 0 WATER", "block 4114 63 0 ICE",
                "fill 4118 64 0 4118 70 0 LADDER", "fill 4105 64 -5 4105 65 -5 STONE", "join Box 4101 64 5.4", pos("Box", 4101, 64, 5.4, true));
        final PositionProcessor position = position("Box");
        // The ceiling block starts at y 66, just above the head of a 1.8-tall player whose feet
        // are at 64.
        assertTrue(position.getAboveSize(NONE) > 2 && position.isNearCeiling(NONE));
        assertEquals(0, position.getSinceEdgeTicks(NONE), "the floor ends beside the player");
        TestServer.run(pos("Box", 4110.5, 64, 0.5, true));
        assertFalse(position.isNearCeiling(NONE));
        assertTrue(position.isInLiquid(NONE) && position.isNearLiquid(NONE));
        assertEquals(0, position.getSinceWaterTicks(NONE));
        // One packet over the ice and two beyond it: the water is three packets back and the ice
        // two.
        TestServer.run(pos("Box", 4114.5, 64, 0.5, true), pos("Box", 4116.5, 64, 0.5, true), pos("Box", 4116.5, 64, 0.5, true));
        assertEquals(3, position.getSinceWaterTicks(NONE));
        assertEquals(3, position.getSinceLiquidTicks(NONE));
        assertEquals(2, position.getSinceIceTicks(NONE));
        TestServer.run(pos("Box", 4118.5, 64, 0.5, true), pos("Box", 4118.5, 64.2, 0.5, true));
        assertEquals(Material.LADDER, position.getMaterial(NONE));
        assertEquals(2, position.getClimbableTicks(NONE));
        assertTrue(position.isOnClimbable(NONE) && position.isNearClimbable(NONE));
        // With the box 0.3 to each side, x 4104.9 spans 4104.6 to 4105.2 and overlaps the wall,
        // which starts at 4105. At 4104.3 the box ends at 4104.6, clear of the wall but still near
        // it.
        TestServer.run(pos("Box", 4104.9, 64, -4.5, true));
        assertEquals(0, position.getSinceCollisionTicks(NONE));
        TestServer.run(pos("Box", 4104.3, 64, -4.5, true));
        assertTrue(position.getSinceCollisionTicks(NONE) > 0);
        assertEquals(0, position.getSinceNearBlockTicks(NONE));
        assertFalse(ExemptType.PARTIALLY_STUCK.holds(TestServer.data("Box")));
        // At y 64.5 only part of the box is inside the wall. At y 63 the feet are also in the
        // floor block, so the whole box is in stone.
        TestServer.run(pos("Box", 4105.5, 64.5, -4.5, false));
        assertTrue(ExemptType.PARTIALLY_STUCK.holds(TestServer.data("Box")));
        TestServer.run(pos("Box", 4105.5, 63, -4.5, false));
        assertTrue(ExemptType.FULLY_STUCK.holds(TestServer.data("Box")));
    }

    @Test
    void theMoveAngleIsBetweenTheMoveAndTheLook() {
        // Yaw 90 looks toward -X, and each following packet moves 0.3 along one axis. getYaw is
        // expected to give the angle between the move and the look in radians: -X gives 0, +Z
        // gives π/2, +X gives π.
        TestServer.run("join Ang 4200 80 0", "packet Ang PLAYER_POSITION_AND_ROTATION x=4200 y=80 z=0 yaw=90 pitch=0 onGround=false");
        TestServer.run(pos("Ang", 4199.7, 80, 0, false));
        assertEquals(0.0, position("Ang").getYaw(NONE), 1e-6);
        TestServer.run(pos("Ang", 4199.7, 80, 0.3, false));
        assertEquals(Math.PI / 2, position("Ang").getYaw(NONE), 1e-6);
        TestServer.run(pos("Ang", 4200, 80, 0.3, false));
        assertEquals(Math.PI, position("Ang").getYaw(NONE), 1e-6);
    }

    @Test
    void actionsEffectsRespawnsAndDamageAreCounted() {
        // Three packets, a sprint start, then two more: five position packets in all, and the
        // sprint, the action and the toggle are each two packets old.
        TestServer.run("join Act 4300 80 0", "repeat 3 " + pos("Act", 4300, 80, 0, false), "packet Act ENTITY_ACTION action=START_SPRINTING",
                "repeat 2 " + pos("Act", 4300, 80, 0, false));
        final PlayerData data = TestServer.data("Act");
        final ActionProcessor action = data.getActionProcessor(NONE);
        assertEquals(5, action.getTicksExisted(NONE));
        assertTrue(action.isSprinting(NONE));
        assertEquals(2, action.getSprintTicks(NONE));
        assertEquals(2, action.getSprintChangeTicks(NONE));
        assertEquals(2, action.getSinceActionTicks(NONE));
        assertEquals(2, action.getSinceToggleTicks(NONE), "a sprint start is a toggle");
        TestServer.run("packet Act ENTITY_ACTION action=START_SNEAKING", "effect Act JUMP_BOOST 2", pos("Act", 4300, 80, 0, false));
        assertEquals(1, action.getSinceToggleTicks(NONE));
        // The script's amplifier 2 reads as 3, and the jump motion follows it: 0.42 + 0.1 × 3 =
        // 0.72. The last jump motion keeps the 0.42 from before the effect.
        assertEquals(3, action.getJumpBoostAmplifier(NONE));
        assertEquals(0.72, action.getJumpMotion(NONE), 1e-6);
        assertEquals(0.42, action.getLastJumpMotion(NONE), 1e-6);
        assertEquals(0, action.getSinceMotionChangeTicks(NONE));
        assertEquals(0, action.getSinceEffectTicks(NONE));
        assertTrue(ExemptType.JUMP_BOOST.holds(data) && ExemptType.HIGH_JUMP_BOOST.holds(data));
        TestServer.run("effect Act JUMP_BOOST clear", "effect Act LEVITATION 0", pos("Act", 4300, 80, 0, false));
        assertTrue(ExemptType.JUMP_BOOST_RAN_OUT.holds(data) && ExemptType.LEVITATION.holds(data));
        assertEquals(0, action.getLevitationAmplifier(NONE));
        // Death, respawn and a projectile hit, then one packet: the respawn is one packet old, and
        // the hit does not count as attack damage.
        TestServer.run("health Act 0", "packet Act CLIENT_STATUS action=PERFORM_RESPAWN", "event Act DAMAGE PROJECTILE", pos("Act", 4300, 80, 0, false));
        assertEquals(1, action.getSinceRespawnTicks(NONE));
        assertTrue(ExemptType.RESPAWN.holds(data) && ExemptType.PROJECTILE_DAMAGE.holds(data));
        assertFalse(ExemptType.ATTACK_DAMAGE.holds(data));
        // Twenty more packets are expected to outlast both exemptions.
        TestServer.run("repeat 20 " + pos("Act", 4300, 80, 0, false));
        assertFalse(ExemptType.RESPAWN.holds(data) || ExemptType.PROJECTILE_DAMAGE.holds(data));
    }

    @Test
    void attributesAndHostStateAreRead() {
        TestServer.run("fill 4500 63 -2 4510 63 2 STONE", "join Att 4500 64 0", pos("Att", 4500, 64, 0, true));
        final PlayerData data = TestServer.data("Att");
        final AttributeProcessor attributes = data.getAttributeProcessor(NONE);
        assertFalse(attributes.hasSpeedChanged(NONE));
        TestServer.run("attribute Att GENERIC_MOVEMENT_SPEED 0.13", "attribute Att GENERIC_STEP_HEIGHT 1.0", pos("Att", 4500, 64, 0, true));
        assertEquals(0.13, attributes.getMovementSpeed(NONE), 1e-9);
        assertEquals(1.0, attributes.getStepHeight(NONE), 1e-9);
        assertTrue(attributes.hasSpeedChanged(NONE));
        assertEquals(0, attributes.getSinceSpeedChangeTicks(NONE));
        // Up to y 66 and down to 65 is one block fallen so far; the landing at 64 clears it.
        TestServer.run(pos("Att", 4500, 66, 0, false), pos("Att", 4500, 65, 0, false));
        assertEquals(1.0F, data.getActionProcessor(NONE).getFallDistance(NONE));
        TestServer.run(pos("Att", 4500, 64, 0, true));
        assertEquals(0.0F, data.getActionProcessor(NONE).getFallDistance(NONE));
        // Flight and riptide last for one packet, which also moves 0.5 along x. One packet later
        // both are one tick old, and the boost speed matches that 0.5 move.
        TestServer.run("entity Att flying=true riptiding=true", pos("Att", 4500.5, 64, 0, true), "entity Att flying=false riptiding=false",
                pos("Att", 4500.5, 64, 0, true));
        assertEquals(1, data.getPositionProcessor(NONE).getTicksSinceFlight(NONE));
        assertEquals(1, data.getPositionProcessor(NONE).getSinceBoostTicks(NONE));
        assertEquals(0.5, data.getPositionProcessor(NONE).getBoostSpeed(NONE), 1e-9);
        assertFalse(ExemptType.SLEEPING.holds(data) || ExemptType.SWIMMING.holds(data) || ExemptType.DEPTH_STRIDER.holds(data));
        // No packet follows these lines, so the exemptions are expected to read the entity,
        // equipment and effect state directly.
        TestServer.run("entity Att sleeping=true swimming=true", "equip Att BOOTS LEATHER_BOOTS DEPTH_STRIDER=3", "effect Att DOLPHINS_GRACE 0");
        assertTrue(ExemptType.SLEEPING.holds(data) && ExemptType.SWIMMING.holds(data) && ExemptType.DEPTH_STRIDER.holds(data));
        assertTrue(ExemptType.DOLPHINS_GRACE.holds(data) && !ExemptType.SOUL_SPEED.holds(data));
    }

    @Test
    void eventsEntitiesAndTheGroundBelowExempt() {
        TestServer.run("fill 4600 63 -2 4610 63 2 STONE", "join Evt 4600 64 0", pos("Evt", 4600, 64, 0, true));
        final PlayerData data = TestServer.data("Evt");
        assertTrue(ExemptType.NEAR_GROUND.holds(data));
        assertFalse(ExemptType.BLOCK_PLACE.holds(data) || ExemptType.CANCELLED_PLACE.holds(data) || ExemptType.ENTITY_COLLISION.holds(data));
        TestServer.run("block 4600 66 0 STONE", "event Evt BLOCK_PLACE 4601 64 0 STONE cancelled", pos("Evt", 4600, 64, 0, true));
        assertEquals(Material.AIR, TestServer.SERVER.getWorld().getTypeAt(4601, 64, 0), "the server takes a cancelled block back");
        assertTrue(ExemptType.BLOCK_PLACE.holds(data) && ExemptType.CANCELLED_PLACE.holds(data) && ExemptType.GLITCHED_BLOCKS_ABOVE.holds(data));
        TestServer.run("event Evt BLOCK_BREAK 4602 63 0", pos("Evt", 4600, 64, 0, true));
        assertTrue(ExemptType.BLOCK_BREAK.holds(data) && !ExemptType.CANCELLED_BREAK.holds(data));
        assertTrue(ExemptType.NOT_MOVING.holds(data));
        // The next move is cancelled, so the server keeps the player at x 4600 even though the
        // packet says 4601.
        TestServer.run("cancelmoves Evt 1", pos("Evt", 4601, 64, 0, true));
        assertTrue(ExemptType.CANCELLED_MOVE.holds(data));
        assertEquals(4600.0, data.getPlayer(NONE).getLocation().getX(), "a cancelled move leaves the player where it was");
        TestServer.run("spawn SHULKER 4601 64 1", pos("Evt", 4601, 64, 0.5, true));
        assertTrue(ExemptType.SHULKER.holds(data) && ExemptType.ENTITY_COLLISION.holds(data) && !ExemptType.FISHING_ROD.holds(data));
        // Twenty packets six blocks above the floor are expected to clear the ground, place and
        // shulker exemptions.
        TestServer.run("repeat 20 " + pos("Evt", 4604, 70, 0, false));
        assertFalse(ExemptType.NEAR_GROUND.holds(data) || ExemptType.BLOCK_PLACE.holds(data) || ExemptType.SHULKER.holds(data));
        TestServer.run("sleep 150", pos("Evt", 4604, 64, 0, true));
        assertTrue(ExemptType.LAGGED_NEAR_GROUND.holds(data));
    }

    @Test
    void utilsKnowJumpsClimbablesAndWater() {
        // The table is indexed by air tick: tick 1 is the jump's 0.42, tick 2 is (0.42 − 0.08) ×
        // 0.98 = 0.3332, and by tick 8 the player is falling.
        assertEquals(0.42, MotionValues.EXPECTED_DELTA_Y.get(1), 1e-6);
        assertEquals((0.42 - 0.08) * 0.98, MotionValues.EXPECTED_DELTA_Y.get(2), 1e-6);
        assertTrue(MotionValues.EXPECTED_DELTA_Y.get(8) < 0.0);
        assertTrue(BlockUtil.isClimbable(new Object[]{0L, Material.LADDER}));
        assertFalse(BlockUtil.isClimbable(new Object[]{0L, Material.STONE}));
        TestServer.run("block 4700 64 0 WATER", "join Wat 4700.5 64 0.5");
        assertTrue(PlayerUtil.isInWater(new Object[]{0L, TestServer.SERVER.getPlayer("Wat")}));
    }
}
