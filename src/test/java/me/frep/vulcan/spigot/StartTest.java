/*
 * A joining player gets data whose checks are counted by distinct class, position packets move its
 * deltas, a bad pitch is logged as a failed check, and quitting removes the data.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import me.frep.vulcan.spigot.check.AbstractCheck;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The plugin's start: a joining player gets data with every registered check, packets reach it, quitting drops it. */
class StartTest {

    @Test
    void playerDataLivesFromJoinToQuitAndFollowsPackets() {
        TestServer.run("join Ann 0 64 0");
        final PlayerData data = TestServer.data("Ann");
        assertNotNull(data);
        assertEquals(94, data.getChecks(new Object[0]).stream()
                .map(AbstractCheck::getClass).collect(Collectors.toSet()).size());

        TestServer.run("packet Ann PLAYER_POSITION x=0 y=64 z=0 onGround=true",
                "packet Ann PLAYER_POSITION x=0.3 y=64.42 z=0.4 onGround=false");
        assertEquals(0.42, data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]), 1e-9);
        // The horizontal delta for this move is √(0.3² + 0.4²) = 0.5.
        assertEquals(0.5, data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]), 1e-9);
        // A pitch of 95 is past the 90 limit of a client's view, and the run's log lines are
        // searched for the alert.
        assertTrue(TestServer.run("packet Ann PLAYER_ROTATION yaw=0 pitch=95 onGround=false").stream()
                .anyMatch(line -> line.startsWith("Ann failed Bad Packets (Pitch) [Type C]")));

        // The player is taken before the quit, because the lookup afterwards still needs it.
        final Player player = TestServer.SERVER.getPlayer("Ann");
        TestServer.run("quit Ann");
        assertNull(VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(new Object[]{player}));
    }
}
