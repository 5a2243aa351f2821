/*
 * A check with empty handlers lets the tests call the base class's buffer, violation, alert and
 * exemption methods directly on a freshly joined player.
 */
package me.frep.vulcan.spigot.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.TestServer;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.junit.jupiter.api.Test;

/** The rules every check rests on: the buffer, the violations and fail's alert, exemptions. */
class AbstractCheckTest {

    /**
     * The name, type and complex type here make up the alert text "Probe (Rule) [Type Z]".
     */
    @CheckInfo(name = "Probe", type = 'Z', complexType = "Rule", description = "A check of the base rules.")
    static class ProbeCheck extends AbstractCheck {

        ProbeCheck(final PlayerData data) {
            super(data);
        }

        @Override
        public void handlePacket(final Object[] args) {
        }

        @Override
        public void handleEvent(final Object[] args) {
        }
    }

    private static ProbeCheck probe(final String name) {
        TestServer.run("join " + name + " 0 64 0");
        return new ProbeCheck(TestServer.data(name));
    }

    @Test
    void bufferRisesByOneAndFallsToZeroAtMost() {
        final ProbeCheck check = probe("Bea");
        // An increase adds 1 and a decrease takes 0.25 off, so 2 goes to 1.75. Ten more decreases
        // leave the buffer at 0 rather than below it, so the next increase gives 1 again. Decay
        // then takes 1.0 to 0.95.
        assertEquals(1.0, check.increaseBuffer(new Object[0]));
        assertEquals(2.0, check.increaseBuffer(new Object[0]));
        assertEquals(1.75, check.decreaseBuffer(new Object[0]));
        for (int i = 0; i < 10; i++) check.decreaseBuffer(new Object[0]);
        assertEquals(1.0, check.increaseBuffer(new Object[0]));
        assertEquals(0.95, check.decayBuffer(new Object[0]), 1e-9);
        check.resetBuffer(new Object[0]);
        assertEquals(1.0, check.increaseBuffer(new Object[0]));
    }

    @Test
    void failRaisesViolationsAndAlertsConsoleAndAllowedPlayersOnly() {
        final ProbeCheck check = probe("Cid");
        TestServer.run("join Dee 0 64 0", "permission Dee security.alerts", "join Eve 0 64 0");
        final PrintStream out = System.out;
        final ByteArrayOutputStream messages = new ByteArrayOutputStream();
        // Alerts to players are printed to standard output here, so the test captures it and puts
        // it back in the finally block.
        System.setOut(new PrintStream(messages, true));
        final List<String> log;
        try {
            // fail adds one violation and logs its info after the VL; flag adds one with no info.
            check.fail(new Object[]{1L, "speed=0.7"});
            check.flag(new Object[]{1L});
            log = TestServer.run();
        } finally {
            System.setOut(out);
        }
        assertEquals(2, check.getViolations(new Object[0]));
        assertEquals(List.of("Cid failed Probe (Rule) [Type Z] VL 1 speed=0.7", "Cid failed Probe (Rule) [Type Z] VL 2"), log);
        assertTrue(messages.toString().contains("[to Dee] Cid failed Probe (Rule) [Type Z] VL 1 speed=0.7"));
        assertTrue(messages.toString().contains("[to Dee] Cid failed Probe (Rule) [Type Z] VL 2"));
        // Only Dee has the alert permission, so neither Eve nor the flagged player Cid gets a
        // message.
        assertFalse(messages.toString().contains("[to Eve]"));
        assertFalse(messages.toString().contains("[to Cid]"));
    }

    @Test
    void exemptionsFollowTheGameModeAndTheConfig() {
        final ProbeCheck check = probe("Fay");
        // isExempt holds when any one of the listed types holds: creative mode meets CREATIVE, but
        // SPECTATOR alone does not.
        final Object[] args = {1L, new ExemptType[]{ExemptType.SPECTATOR, ExemptType.CREATIVE}};
        assertFalse(check.isExempt(args));
        TestServer.run("gamemode Fay CREATIVE");
        assertTrue(check.isExempt(args));
        assertFalse(check.isExempt(new Object[]{1L, ExemptType.SPECTATOR}));

        assertFalse(check.isIgnored(new Object[0]));
        // disabledChecks names the check by class name. It is a shared static, so the finally
        // block puts it back to empty for the other tests.
        Config.disabledChecks = "AimB,ProbeCheck";
        try {
            assertTrue(check.isIgnored(new Object[0]));
        } finally {
            Config.disabledChecks = "";
        }
    }
}
