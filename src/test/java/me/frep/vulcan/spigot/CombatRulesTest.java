/*
 * Checks the state that combat checks read, one processor or group of exempt types per test. Each
 * test joins its own player through join, each at a z value 10 apart from the others, and then
 * feeds commands or builds packet events directly. It then asserts on the velocity, connection,
 * position, action, click and combat processors or on ExemptType.holds. Server version changes are
 * always set back to V_1_8 in a finally block, because the version is shared by later tests.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import org.junit.jupiter.api.Test;

/** The state the combat checks read: velocity, ping, teleports, collisions, actions, clicks, attacks, exempt types. */
class CombatRulesTest {

    private static final Object[] NONE = new Object[0];

    /**
     * Joins at the given z and sends a matching position packet, so the processors start from a
     * known first position.
     */
    private static PlayerData join(final String name, final int z) {
        TestServer.run("join " + name + " 0 64 " + z, "packet " + name + " PLAYER_POSITION x=0 y=64 z=" + z + " onGround=true");
        return TestServer.data(name);
    }

    /**
     * Asserts the same expected value for every listed type, using the type's name as the failure
     * message.
     */
    private static void assertHolds(final PlayerData data, final boolean holds, final ExemptType... types) {
        for (final ExemptType type : types) assertEquals(holds, type.holds(data), type.name());
    }

    @Test
    void velocityStaysPendingUntilItsTransactionIsAnsweredThenTheNextFlyingVerifiesIt() {
        final PlayerData data = join("Vera", 400);
        final VelocityProcessor velocity = data.getVelocityProcessor(NONE);
        // A velocity for an entity id 100 above the player's own is sent straight to
        // handlePacketSend and must not become pending.
        data.handlePacketSend(new PacketSendEvent(data.getPlayer(NONE), PacketType.Play.Server.ENTITY_VELOCITY,
                Map.of("entityId", String.valueOf(data.getPlayer(NONE).getEntityId() + 100), "x", "1", "y", "1", "z", "1")));
        assertFalse(velocity.hasPendingVelocity(NONE), "another entity's velocity");
        // The horizontal part (0.3, -0.4) has a speed of sqrt(0.09 + 0.16) = 0.5; before the pong,
        // the velocity is only pending and nothing is being verified.
        TestServer.run("velocity Vera 0.3 0.4 -0.4", "explosion Vera 0 0.5 0", "packet Vera PLAYER_FLYING onGround=true");
        assertEquals(0.4, velocity.getPendingVelocityY(NONE));
        assertEquals(0.5, velocity.getPendingVelocitySpeed(NONE), 1e-9);
        assertFalse(velocity.isVerifyingVelocity(NONE) || velocity.isTakingExplosion(NONE));
        // Answering the transaction moves the pending velocity into the current X and Z values.
        TestServer.run("pong Vera");
        assertFalse(velocity.hasPendingVelocity(NONE));
        assertEquals(0.3, velocity.getVelocityX(NONE));
        assertEquals(-0.4, velocity.getVelocityZ(NONE));
        // The first flying packet after the pong starts verifying the velocity and the explosion,
        // and sets the velocity exemption.
        TestServer.run("packet Vera PLAYER_FLYING onGround=true");
        assertTrue(velocity.isVerifyingVelocity(NONE) && velocity.isTakingExplosion(NONE) && ExemptType.VELOCITY.holds(data));
        assertEquals(0.4, velocity.getVelocityY(NONE));
        assertEquals(0.5, velocity.getVelocitySpeed(NONE), 1e-9);
        assertEquals(0.5, velocity.getExplosionVelocityY(NONE), 1e-6);
        // One more flying packet ends both; two flying packets have passed since each was applied.
        TestServer.run("packet Vera PLAYER_FLYING onGround=true");
        assertFalse(velocity.isVerifyingVelocity(NONE) || velocity.isTakingExplosion(NONE));
        assertEquals(2, velocity.getSinceVelocityTicks(NONE));
        assertEquals(2, velocity.getSinceExplosionTicks(NONE));
    }

    @Test
    void pingIsTheTimeTheClientTakesToAnswerATransaction() {
        final PlayerData data = join("Pia", 410);
        // The pong comes after a 150 ms sleep, so the ping must be at least 150; the 1000 ms bound
        // leaves room for a slow run.
        TestServer.run("sleep 150", "pong Pia");
        final long ping = data.getConnectionProcessor(NONE).getPing(NONE);
        assertTrue(ping >= 150 && ping < 1000, String.valueOf(ping));
    }

    @Test
    void positionFollowsTeleportsHeightAccelerationCollisionsAndEntities() {
        final PlayerData data = join("Tess", 420);
        final PositionProcessor position = data.getPositionProcessor(NONE);
        // A position short of the teleport target (x 0.2 instead of 10) keeps the player
        // teleporting, and so does the first packet at the target.
        TestServer.run("teleport Tess 10 64 420", "packet Tess PLAYER_POSITION x=0.2 y=64 z=420 onGround=true");
        assertTrue(position.isTeleporting(NONE));
        assertTrue(System.currentTimeMillis() - position.getLastUpdate(NONE) < 1000L);
        TestServer.run("packet Tess PLAYER_POSITION x=10 y=64 z=420 onGround=true");
        assertTrue(position.isTeleporting(NONE));
        // x runs 10, 10.2, 10.5: steps of 0.2 and 0.3 give an acceleration of 0.1; y rises from 64
        // to 65, an offset of 1.
        TestServer.run("packet Tess PLAYER_POSITION x=10.2 y=64 z=420 onGround=true", "packet Tess PLAYER_POSITION x=10.5 y=65 z=420 onGround=false");
        assertFalse(position.isTeleporting(NONE));
        assertEquals(0.1, position.getAccelerationXZ(NONE), 1e-9);
        assertEquals(1.0, position.getOffsetY(NONE), 1e-9);

        assertHolds(data, false, ExemptType.COLLIDING_HORIZONTALLY, ExemptType.COLLIDING_VERTICALLY, ExemptType.BOAT);
        // Stone beside the player at x 11, stone above at y 67 and a boat next to the player make
        // all three types hold after one more move.
        TestServer.run("block 11 65 420 STONE", "block 10 67 420 STONE", "spawn BOAT 11 65 421",
                "packet Tess PLAYER_POSITION x=10.7 y=65.2 z=420.5 onGround=false");
        assertHolds(data, true, ExemptType.COLLIDING_HORIZONTALLY, ExemptType.COLLIDING_VERTICALLY, ExemptType.BOAT);
        assertTrue(position.isNearEntity(NONE));
    }

    @Test
    void actionsFollowTheClientsPackets() {
        final PlayerData data = join("Ava", 430);
        final ActionProcessor action = data.getActionProcessor(NONE);
        TestServer.run("packet Ava ENTITY_ACTION action=START_SPRINTING", "packet Ava ENTITY_ACTION action=START_SNEAKING",
                "item Ava 0 DIAMOND_SWORD", "packet Ava PLAYER_BLOCK_PLACEMENT");
        assertTrue(action.isSprinting(NONE) && action.isSneaking(NONE) && action.isBlocking(NONE));
        TestServer.run("packet Ava ENTITY_ACTION action=STOP_SPRINTING", "packet Ava ENTITY_ACTION action=STOP_SNEAKING",
                "packet Ava PLAYER_DIGGING action=RELEASE_USE_ITEM");
        assertFalse(action.isSprinting(NONE) || action.isSneaking(NONE) || action.isBlocking(NONE));
    }

    @Test
    void clicksAreCountedOverTwentyTicksAndAttacksOverOne() {
        final PlayerData data = join("Cleo", 440);
        TestServer.run("join Cole 1 64 440");
        // Ten animations within the ticks give a cps of 10.0, and two attacks give a count of 2.
        TestServer.run("repeat 10 packet Cleo ANIMATION", "repeat 10 packet Cleo PLAYER_FLYING onGround=true",
                "repeat 2 packet Cleo INTERACT_ENTITY entityId=" + TestServer.SERVER.getPlayer("Cole").getEntityId() + " action=ATTACK");
        assertEquals(10.0, data.getClickProcessor(NONE).getCps(NONE));
        assertEquals(2, data.getCombatProcessor(NONE).getAttackCount(NONE));
        // Ten more flying packets, twenty in all, drop both counts back to zero.
        TestServer.run("repeat 10 packet Cleo PLAYER_FLYING onGround=true");
        assertEquals(0.0, data.getClickProcessor(NONE).getCps(NONE));
        assertEquals(0, data.getCombatProcessor(NONE).getAttackCount(NONE));
    }

    @Test
    void exemptTypesFollowTheBlocksAroundThePlayer() {
        final PlayerData data = join("Nell", 450);
        final List<ExemptType> types = List.of(ExemptType.SLAB, ExemptType.TRAPDOOR, ExemptType.FENCE, ExemptType.WALL, ExemptType.CARPET,
                ExemptType.FARMLAND, ExemptType.SOUL_SAND, ExemptType.SLIME, ExemptType.SWEET_BERRIES);
        assertHolds(data, false, types.toArray(new ExemptType[0]));
        final String[] blocks = {"STONE_SLAB", "OAK_TRAPDOOR", "OAK_FENCE", "COBBLESTONE_WALL", "WHITE_CARPET", "FARMLAND", "SOUL_SAND",
                "SLIME_BLOCK", "SWEET_BERRY_BUSH"};
        for (int i = 0; i < blocks.length; i++) {
            // Each block goes 10 apart in z, so only the block under the player's current position
            // can match.
            final int z = 460 + 10 * i;
            TestServer.run("block 0 63 " + z + " " + blocks[i], "packet Nell PLAYER_POSITION x=0.5 y=64 z=" + (z + 0.5) + " onGround=true");
            // Each placement must make its own type hold and every other type fail.
            for (final ExemptType type : types) assertEquals(type == types.get(i), type.holds(data), blocks[i] + " " + type);
        }
    }

    @Test
    void exemptTypesFollowThePlayersStateAndWhatHappenedToIt() {
        final PlayerData data = join("Ozzy", 560);
        final ExemptType[] types = {ExemptType.FLIGHT, ExemptType.GLIDING, ExemptType.FROZEN, ExemptType.COMBO_MODE, ExemptType.SLOW_FALLING,
                ExemptType.ELYTRA, ExemptType.NETHERITE_ARMOR, ExemptType.ENDER_PEARL, ExemptType.CHORUS_FRUIT, ExemptType.FALL_DAMAGE,
                ExemptType.FIREBALL, ExemptType.PLACED_WEB, ExemptType.SERVER_POSITION};
        assertHolds(data, false, types);
        // One command per state sets every listed type at once: flight, freeze ticks, elytra
        // flight, effects, equipment, teleport causes, fall damage, a fireball and a placed
        // cobweb.
        TestServer.run("entity Ozzy flying=true freezeTicks=140 maximumNoDamageTicks=10", "packet Ozzy ENTITY_ACTION action=START_FLYING_WITH_ELYTRA",
                "effect Ozzy SLOW_FALLING 0", "equip Ozzy CHESTPLATE ELYTRA", "equip Ozzy HELMET NETHERITE_CHESTPLATE",
                "teleport Ozzy 0 64 561 world ENDER_PEARL", "teleport Ozzy 0 64 560 world CHORUS_FRUIT", "event Ozzy DAMAGE FALL", "spawn FIREBALL 0 66 560",
                "event Ozzy BLOCK_PLACE 1 64 560 COBWEB");
        // The explosion damage names the last entity in the world list as its source, which is the
        // fireball spawned just before.
        TestServer.run("event Ozzy DAMAGE ENTITY_EXPLOSION " + TestServer.SERVER.getWorld().getEntities().get(
                TestServer.SERVER.getWorld().getEntities().size() - 1).getEntityId());
        assertHolds(data, true, types);
        TestServer.run("spawn ZOMBIE 1 64 560");
        // A zombie attack and 20 ground positions must clear every timed type; MYTHIC_MOB must not
        // hold for a plain zombie.
        TestServer.run("event Ozzy DAMAGE ENTITY_ATTACK " + TestServer.SERVER.getWorld().getEntities().get(
                TestServer.SERVER.getWorld().getEntities().size() - 1).getEntityId(), "repeat 20 packet Ozzy PLAYER_POSITION x=0 y=64 z=560 onGround=true");
        assertHolds(data, false, ExemptType.ENDER_PEARL, ExemptType.CHORUS_FRUIT, ExemptType.FALL_DAMAGE, ExemptType.FIREBALL,
                ExemptType.PLACED_WEB, ExemptType.SERVER_POSITION, ExemptType.MYTHIC_MOB);

        assertHolds(data, false, ExemptType.CHUNK, ExemptType.VOID);
        // the packet as the plugin gets it, before the server moves the player and loads the chunks around
        data.handlePacket(new PacketReceiveEvent(data.getPlayer(NONE), PacketType.Play.Client.PLAYER_POSITION,
                Map.of("x", "1000", "y", "-70", "z", "560", "onGround", "false"), System.currentTimeMillis()));
        assertHolds(data, true, ExemptType.CHUNK, ExemptType.VOID);
    }

    @Test
    void playerAndServerUtilsReadTheClientVersionSpeedAndServerVersion() {
        final PlayerData data = join("Ugo", 570);
        TestServer.run("join Uma 3 64 574");
        // A freshly joined player's client reads as older than 1.9.
        assertTrue(PlayerUtil.getClientVersion(new Object[]{data.getPlayer(NONE)}).isOlderThan(ClientVersion.V_1_9));
        TestServer.run("client Ugo V_1_20_3");
        assertEquals(ClientVersion.V_1_20_3, PlayerUtil.getClientVersion(new Object[]{data.getPlayer(NONE)}));
        assertEquals(0.21F, PlayerUtil.getBaseSpeed(new Object[]{data, 0.21F, 0L}), 1e-6);
        TestServer.run("effect Ugo SPEED 1", "entity Ugo walkSpeed=0.4");
        // SPEED 1 and a walk speed of 0.4 are expected to scale the base 0.21 by 2 and by 1.4.
        assertEquals(0.21F * 2 * 1.4F, PlayerUtil.getBaseSpeed(new Object[]{data, 0.21F, 0L}), 1e-6);
        assertFalse(ServerUtil.isModernVersion(NONE));
        try {
            TestServer.run("version V_1_20_3");
            assertTrue(ServerUtil.isModernVersion(NONE));
        } finally {
            TestServer.run("version V_1_8");
        }
        // Uma is 3 away in x and 4 in z from Ugo, a distance of 5.
        assertEquals(5.0, DistanceCalculator.calculate(new Object[]{data.getPlayer(NONE), TestServer.SERVER.getPlayer("Uma")}), 1e-9);
    }
}
