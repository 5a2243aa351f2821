/*
 * Covers two parts of click handling through the scripted test server. The first test checks that
 * the click delay is measured on the server's own clock, by sleeping real milliseconds between arm
 * animation packets. The second test runs a dig through start, cancel, finish and a block-break
 * event. It reads the auto clicker exemption from the player's first check and confirms that
 * hundreds of clicks during the dig raise no Auto Clicker alert.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.frep.vulcan.spigot.check.AbstractCheck;

import org.junit.jupiter.api.Test;

/** Click delays are the server's clock between arm animations; digging exempts from the auto clicker checks. */
class ClickProcessorTest {

    @Test
    void delayIsTheServersClockBetweenClicksHoweverFastTheScriptRuns() {
        // Sleeps of 37 and 50 ms add up to the expected 87 ms; the flying packet between the two
        // animations must not restart the timing.
        TestServer.run("join Cal 0 64 0", "packet Cal ANIMATION", "sleep 37", "packet Cal PLAYER_FLYING onGround=true", "sleep 50",
            "packet Cal ANIMATION");
        final ClickProcessor clicks = TestServer.data("Cal").getClickProcessor(new Object[0]);
        assertEquals(87L, clicks.getDelay(new Object[0]));
        // With no sleep before this animation, the delay is expected to read 0 ms.
        TestServer.run("packet Cal ANIMATION");
        assertEquals(0L, clicks.getDelay(new Object[0]));
    }

    @Test
    void diggingExemptsFromTheAutoClickerChecksUntilItEndsOrTheBlockBreaks() {
        TestServer.run("join Dig 0 64 0");
        // Only isExempt is used on this check, with 1L and an array of exempt types as its
        // arguments.
        final AbstractCheck check = TestServer.data("Dig").getChecks(new Object[0]).get(0);
        final Object[] args = {1L, new ExemptType[]{ExemptType.AUTOCLICKER}};
        assertFalse(check.isExempt(args));
        TestServer.run("packet Dig PLAYER_DIGGING action=START_DIGGING");
        assertTrue(check.isExempt(args));
        // A run with no commands returns an empty, growable log that the loop appends to.
        final List<String> log = TestServer.run(new String[0]);
        // 300 rounds of two flying packets and one animation, all while digging; any log line
        // naming Auto Clicker fails the test.
        for (int i = 0; i < 300; i++) {
            log.addAll(TestServer.run("repeat 2 packet Dig PLAYER_FLYING onGround=true", "packet Dig ANIMATION"));
        }
        log.removeIf(line -> !line.contains("Auto Clicker"));
        assertEquals(List.of(), log);
        TestServer.run("packet Dig PLAYER_DIGGING action=CANCELLED_DIGGING");
        assertFalse(check.isExempt(args));
        // A dig that is started and then finished ends the exemption as well.
        TestServer.run("packet Dig PLAYER_DIGGING action=START_DIGGING", "packet Dig PLAYER_DIGGING action=FINISHED_DIGGING");
        assertFalse(check.isExempt(args));
        TestServer.run("block 1 64 0 STONE", "packet Dig PLAYER_DIGGING action=START_DIGGING", "event Dig BLOCK_BREAK 1 64 0");
        assertFalse(check.isExempt(args)); // a block that breaks at once: the client sends no end of digging
    }
}
