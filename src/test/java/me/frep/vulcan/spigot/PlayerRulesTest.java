/*
 * Checks the server's ground rule, the near-block flags, fall motion, the lag and resync counters,
 * the bridging and block-material helpers and two exemptions. Each test works in its own x area so
 * its blocks stay apart. moveTo sends one position packet and returns the player's position
 * processor for reading.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;

/** The rules that the invalid, ground spoof, scaffold and air place checks rest on. */
class PlayerRulesTest {

    /**
     * Always at z 0.5, the middle of block column z 0, so only x, y and the ground flag change.
     */
    private static PositionProcessor moveTo(final String name, final double x, final double y, final boolean onGround) {
        TestServer.run("packet " + name + " PLAYER_POSITION x=" + x + " y=" + y + " z=0.5 onGround=" + onGround);
        return TestServer.data(name).getPositionProcessor(new Object[0]);
    }

    @Test
    void theWorldsGroundStateIsASolidBlockRightUnderTheBox() {
        TestServer.run("block 500 63 0 STONE", "join Rga 500.5 64 0.5");
        // The client reports being in the air, but the server counts the player on the ground from
        // the stone under its feet; the last server state is still false.
        PositionProcessor position = moveTo("Rga", 500.5, 64, false);
        assertTrue(position.isServerOnGround(new Object[0]));
        assertFalse(position.isLastServerOnGround(new Object[0]));
        position = moveTo("Rga", 500.5, 64.5, false);
        assertFalse(position.isServerOnGround(new Object[0]));
        assertTrue(position.isLastServerOnGround(new Object[0]));
        // With the box 0.3 to each side, x 501.2 spans 500.9 to 501.5 and still overlaps the stone
        // at 500 to 501. At 501.5 the box starts at 501.2 and hangs clear.
        assertTrue(moveTo("Rga", 501.2, 64, false).isServerOnGround(new Object[0]));
        assertFalse(moveTo("Rga", 501.5, 64, false).isServerOnGround(new Object[0]));
    }

    @Test
    void nearBlocksAndTheMotionOfLeavingTheGround() {
        TestServer.run("block 520 63 0 STONE", "block 530 64 1 GLASS", "block 540 64 1 SLIME_BLOCK", "block 550 64 1 RED_BED",
                "join Rgb 520.5 64 0.5");
        PositionProcessor position = moveTo("Rgb", 520.5, 64, true);
        assertFalse(position.isNearExemptBlock(new Object[0]) || position.isNearSpecialBlock(new Object[0]));
        // getFallMotion keeps the take-off's 0.42 on the next packet as well, not that packet's
        // rise of about 0.33.
        assertEquals(0.42, moveTo("Rgb", 520.5, 64.42, false).getFallMotion(new Object[0]), 1e-9);
        assertEquals(0.42, moveTo("Rgb", 520.5, 64.75, false).getFallMotion(new Object[0]), 1e-9);
        // Each test block sits one row over in z, beside the box. Glass counts as an exempt block;
        // slime blocks and beds count as special blocks.
        assertTrue(moveTo("Rgb", 530.5, 64, true).isNearExemptBlock(new Object[0]));
        assertTrue(moveTo("Rgb", 540.5, 64, true).isNearSpecialBlock(new Object[0]));
        assertTrue(moveTo("Rgb", 550.5, 64, true).isNearSpecialBlock(new Object[0]));
    }

    @Test
    void ticksSinceLagAndSinceTheClientConfirmedAServerPosition() {
        TestServer.run("join Rgc 0 64 0", "repeat 3 packet Rgc PLAYER_FLYING onGround=true");
        final ConnectionProcessor connection = TestServer.data("Rgc").getConnectionProcessor(new Object[0]);
        // No teleport has been confirmed since the join, so the resync count is still very large.
        assertTrue(connection.getResyncTicks(new Object[0]) > 1000);
        // The pause marks lag at the first packet after it, which is one packet old at the read.
        TestServer.run("sleep 150", "packet Rgc PLAYER_FLYING onGround=true", "packet Rgc PLAYER_FLYING onGround=true");
        assertEquals(1, connection.getSinceLagTicks(new Object[0]));
        // A teleport confirm starts the resync count again; two packets later it reads 2.
        TestServer.run("packet Rgc TELEPORT_CONFIRM", "repeat 2 packet Rgc PLAYER_FLYING onGround=true");
        assertEquals(2, connection.getResyncTicks(new Object[0]));
    }

    @Test
    void bridgingIsPlacingBesideTheBlockAgainstUnderTheFeet() {
        TestServer.run("block 600 63 0 STONE", "join Rgd 600.5 64 0.5");
        final Player player = TestServer.SERVER.getPlayer("Rgd");
        final World world = TestServer.SERVER.getWorld();
        // The event takes the player, the placed block and the block placed against. Only a block
        // set at the same height beside the one under the feet counts as bridging; a block on top
        // of it does not, and neither does one beside a block far below.
        assertTrue(PlaceUtil.isBridging(new Object[]{1L, new BlockPlaceEvent(player, world.getBlockAt(601, 63, 0), world.getBlockAt(600, 63, 0))}));
        assertFalse(PlaceUtil.isBridging(new Object[]{1L, new BlockPlaceEvent(player, world.getBlockAt(600, 64, 0), world.getBlockAt(600, 63, 0))}));
        assertFalse(PlaceUtil.isBridging(new Object[]{1L, new BlockPlaceEvent(player, world.getBlockAt(601, 60, 0), world.getBlockAt(600, 60, 0))}));
        // A block counts as on the ground when a solid block lies under it.
        assertTrue(BlockUtil.isOnGround(new Object[]{world.getBlockAt(600, 64, 0)}));
        assertFalse(BlockUtil.isOnGround(new Object[]{world.getBlockAt(601, 64, 0)}));
        assertTrue(BlockUtil.isIgnoredMaterial(Material.WHITE_CARPET) && BlockUtil.isIgnoredMaterial(Material.TALL_GRASS));
        assertFalse(BlockUtil.isIgnoredMaterial(Material.GLASS));
        assertTrue(BlockUtil.isBed(new Object[]{Material.RED_BED}) && BlockUtil.isDoor(new Object[]{Material.OAK_DOOR})
                && BlockUtil.isSign(new Object[]{Material.OAK_SIGN}) && BlockUtil.isTallPlant(new Object[]{Material.SUNFLOWER})
                && BlockUtil.isLiquid(Material.LAVA) && BlockUtil.isAir(Material.AIR));
        assertFalse(BlockUtil.isBed(new Object[]{Material.STONE}) || BlockUtil.isLiquid(Material.STONE) || BlockUtil.isAir(Material.GLASS));
    }

    @Test
    void crammedAmongEntitiesAndHighLevitationExempt() {
        TestServer.run("join Rge 700.5 64 0.5", "effect Rge LEVITATION 7");
        final ExemptProcessor exempt = TestServer.data("Rge").getExemptProcessor(new Object[0]);
        assertFalse(exempt.isExempt(new Object[]{1L, ExemptType.ENTITY_CRAM_FIX}));
        assertFalse(exempt.isExempt(new Object[]{1L, ExemptType.HIGH_LEVITATION}));
        // Twenty-four cows on the player's spot raise the cram exemption, and levitation 8, unlike
        // 7, counts as high.
        TestServer.run("repeat 24 spawn COW 700.5 64 0.7", "effect Rge LEVITATION 8");
        assertTrue(exempt.isExempt(new Object[]{1L, ExemptType.ENTITY_CRAM_FIX}));
        assertTrue(exempt.isExempt(new Object[]{1L, ExemptType.HIGH_LEVITATION}));
    }
}
