/*
 * Checks that the player data's dispatch skips checks in two cases: checks named in the
 * disabledChecks config string, and every check of a player with the bypass permission. Both tests
 * look for alert lines in the log returned by TestServer.run.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The player data's dispatch leaves out the checks that disabledChecks names and every check of a bypassing player. */
class DispatchRulesTest {

    /**
     * Matches any log line that starts with the alert text, so it matches on a prefix and not on
     * the whole line.
     */
    private static boolean alerted(final List<String> log, final String alert) {
        return log.stream().anyMatch(line -> line.startsWith(alert));
    }

    @Test
    void aCheckThatDisabledChecksNamesStaysQuietWhileTheOthersFail() {
        TestServer.run("join Dis 0 64 0");
        // disabledChecks is static and shared, so it is reset in finally whatever the run does.
        // Pitch 95 would trip Bad Packets Type C; the repeated held item change to the same slot
        // still trips Type G.
        Config.disabledChecks = "AimB,BadPacketsC";
        final List<String> log;
        try {
            log = TestServer.run("packet Dis PLAYER_ROTATION yaw=0 pitch=95", "packet Dis HELD_ITEM_CHANGE slot=2",
                    "packet Dis HELD_ITEM_CHANGE slot=2");
        } finally {
            Config.disabledChecks = "";
        }
        assertFalse(alerted(log, "Dis failed Bad Packets (Pitch) [Type C]"), log::toString);
        assertTrue(alerted(log, "Dis failed Bad Packets (Hotbar) [Type G]"), log::toString);
    }

    @Test
    void aBypassingPlayersCheatRaisesNoAlertWhileAnothersDoes() {
        // Byp gets security.bypass before both players send the same out-of-range pitch.
        final List<String> log = TestServer.run("join Byp 0 64 0", "permission Byp security.bypass", "join Cht 0 64 0",
                "packet Byp PLAYER_ROTATION yaw=0 pitch=95", "packet Cht PLAYER_ROTATION yaw=0 pitch=95");
        assertFalse(alerted(log, "Byp failed"), log::toString);
        // The bypassing player's rotation is still recorded; only the alerts are skipped.
        assertEquals(95f, TestServer.data("Byp").getRotationProcessor(new Object[0]).getPitch(new Object[0]));
        assertTrue(alerted(log, "Cht failed Bad Packets (Pitch) [Type C]"), log::toString);
    }
}
