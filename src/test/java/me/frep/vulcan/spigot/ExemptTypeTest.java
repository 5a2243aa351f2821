/*
 * Checks the exempt types that bad packets checks name, and the placing and action flags of the
 * action processor. Each test joins a player, changes versions, health, position, the world or
 * events through the scripted server, and reads the exemption through the holds helper. Most timed
 * types are checked one flying packet before and one after their window ends.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The exempt types that the bad packets checks name, and the action processor, from packets, events and the world. */
class ExemptTypeTest {

    /**
     * Suffix for an on-ground flying packet, appended after a player name.
     */
    private static final String FLYING = " PLAYER_FLYING onGround=true";

    private static boolean holds(final String name, final ExemptType type) {
        return TestServer.data(name).getExemptProcessor(new Object[0]).isExempt(new Object[]{1L, type});
    }

    @Test
    void versionsOfTheClientAndTheServer() {
        TestServer.run("join Abe 0 64 0");
        assertFalse(holds("Abe", ExemptType.CLIENT_VERSION));
        assertFalse(holds("Abe", ExemptType.SERVER_VERSION));
        // A 1.8 server reports no off-hand support.
        assertFalse(ServerUtil.isOffHandSupported(new Object[0]));
        TestServer.run("client Abe V_1_9");
        assertTrue(holds("Abe", ExemptType.CLIENT_VERSION));
        try {
            // A player who joins a 1.13 server is expected to hold both version types.
            TestServer.run("version V_1_13", "join Ada 0 64 0");
            assertTrue(holds("Ada", ExemptType.CLIENT_VERSION));
            assertTrue(holds("Ada", ExemptType.SERVER_VERSION));
            assertTrue(ServerUtil.supportsGameRules(new Object[0]));
            assertTrue(ServerUtil.isOffHandSupported(new Object[0]));
        } finally {
            TestServer.run("version V_1_8");
        }
    }

    @Test
    void joinedDeathTeleportAndWorldChangeLastTheirTicks() {
        // Nineteen flying packets keep the join exemption and the twentieth ends it, with
        // ticksExisted at 20.
        TestServer.run("join Ben 0 64 0", "repeat 19 packet Ben" + FLYING);
        assertTrue(holds("Ben", ExemptType.JOINED));
        TestServer.run("packet Ben" + FLYING);
        assertFalse(holds("Ben", ExemptType.JOINED));
        assertEquals(20, TestServer.data("Ben").getActionProcessor(new Object[0]).getTicksExisted(new Object[0]));

        TestServer.run("health Ben 0");
        assertTrue(holds("Ben", ExemptType.DEATH));
        // The death window counts from the respawn: 20 flying packets after it end the exemption.
        TestServer.run("packet Ben CLIENT_STATUS action=PERFORM_RESPAWN", "repeat 19 packet Ben" + FLYING);
        assertTrue(holds("Ben", ExemptType.DEATH));
        TestServer.run("packet Ben" + FLYING);
        assertFalse(holds("Ben", ExemptType.DEATH));

        // Positions away from the target keep the teleport open; after arriving, four more flying
        // packets keep it and the fifth clears it.
        TestServer.run("teleport Ben 10 70 10", "repeat 9 packet Ben PLAYER_POSITION x=0 y=64 z=0 onGround=true");
        assertTrue(holds("Ben", ExemptType.TELEPORT));
        TestServer.run("packet Ben PLAYER_POSITION x=10 y=70 z=10 onGround=true", "repeat 4 packet Ben" + FLYING);
        assertTrue(holds("Ben", ExemptType.TELEPORT));
        TestServer.run("packet Ben" + FLYING);
        assertFalse(holds("Ben", ExemptType.TELEPORT));

        assertFalse(holds("Ben", ExemptType.WORLD_CHANGE));
        // A teleport to another world holds the world change type for 19 flying packets and clears
        // it on the 20th.
        TestServer.run("teleport Ben 0 64 0 nether", "repeat 19 packet Ben" + FLYING);
        assertTrue(holds("Ben", ExemptType.WORLD_CHANGE));
        TestServer.run("packet Ben" + FLYING);
        assertFalse(holds("Ben", ExemptType.WORLD_CHANGE));
    }

    @Test
    void liquidWebBucketAndFastFollowTheWorldAndThePackets() {
        // A cobweb at x 20 and water at x 21 just below, so moving to x 21 puts the player's box
        // in both.
        TestServer.run("block 20 64 0 COBWEB", "block 21 63 0 WATER", "join Cal 30 64 0", "packet Cal PLAYER_POSITION x=30 y=64 z=0 onGround=true");
        assertFalse(holds("Cal", ExemptType.WEB) || holds("Cal", ExemptType.LIQUID));
        TestServer.run("packet Cal PLAYER_POSITION x=21 y=64 z=0.5 onGround=true");
        assertTrue(holds("Cal", ExemptType.WEB) && holds("Cal", ExemptType.LIQUID));

        // The emptied bucket exemption lasts 19 flying packets and ends on the 20th.
        TestServer.run("event Cal BUCKET_EMPTY 30 64 5 WATER", "repeat 19 packet Cal" + FLYING);
        assertTrue(holds("Cal", ExemptType.EMPTIED_BUCKET));
        TestServer.run("packet Cal" + FLYING);
        assertFalse(holds("Cal", ExemptType.EMPTIED_BUCKET));

        // After back-to-back packets FAST holds; a 40 ms gap before the next flying packet clears
        // it.
        assertTrue(holds("Cal", ExemptType.FAST));
        TestServer.run("sleep 40", "packet Cal" + FLYING);
        assertFalse(holds("Cal", ExemptType.FAST));
    }

    @Test
    void placingAndEntityActionsLastUntilTheNextFlyingPacket() {
        // The placement and the sneak action both stay set until the next flying packet.
        TestServer.run("join Dot 0 64 0", "packet Dot PLAYER_BLOCK_PLACEMENT cursorX=0.5 cursorY=1 cursorZ=0.5",
                "packet Dot ENTITY_ACTION action=START_SNEAKING");
        final ActionProcessor action = TestServer.data("Dot").getActionProcessor(new Object[0]);
        assertTrue(action.isPlacing(new Object[0]) && action.hasSentAction(new Object[0]));
        TestServer.run("packet Dot" + FLYING);
        assertFalse(action.isPlacing(new Object[0]) || action.hasSentAction(new Object[0]));
    }
}
