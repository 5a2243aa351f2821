/*
 * Builds each alert prefix from the player's name, the check's label and its type letter, runs a
 * script on the shared TestServer and asserts whether any log line starts with it. Tests that
 * check both sides run the legit script first and the bad one after. The bad script often has no
 * join, since the player's state from the first call carries over. id reads entity ids from the
 * live server for the interact packets.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.frep.vulcan.spigot.TestServer;

import org.junit.jupiter.api.Test;

/**
 * Each bad packets check fails with its alert on input made for it, through the stand-in server; B to I and M stay
 * quiet on the legit play beside it.
 */
class BadPacketsTest {

    /**
     * The lines form one script; the match is by prefix, so the VL and details after the type are
     * ignored.
     */
    private static void assertAlert(final String name, final String complexType, final char type, final String... script) {
        final List<String> log = TestServer.run(script);
        final String alert = name + " failed Bad Packets (" + complexType + ") [Type " + type + "]";
        assertTrue(log.stream().anyMatch(line -> line.startsWith(alert)), () -> alert + " not in " + log);
    }

    /**
     * Looks for any Bad Packets alert of the player whose line contains the type letter, whatever
     * its label, so a quiet script must give none of that type.
     */
    private static void assertQuiet(final String name, final char type, final String... script) {
        final List<String> log = TestServer.run(script);
        final String alert = name + " failed Bad Packets (";
        assertFalse(log.stream().anyMatch(line -> line.startsWith(alert) && line.contains("[Type " + type + "]")), () -> alert + " in " + log);
    }

    private static int id(final String name) {
        // The player must have joined already.
        return TestServer.SERVER.getPlayer(name).getEntityId();
    }

    @Test
    void sequenceBMoreThanTwentyFlyingPacketsInARow() {
        // Two runs of 19 flying packets, each closed by a position packet.
        assertQuiet("Bea", 'B', "join Bea 0 64 0", "repeat 19 packet Bea PLAYER_FLYING onGround=true",
                "packet Bea PLAYER_POSITION x=0 y=64 z=0 onGround=true", "repeat 19 packet Bea PLAYER_FLYING onGround=true",
                "packet Bea PLAYER_POSITION x=0 y=64 z=0 onGround=true");
        // The same player goes on with 21 flying packets and no position between them.
        assertAlert("Bea", "Sequence", 'B', "repeat 21 packet Bea PLAYER_FLYING onGround=true");
    }

    @Test
    void scaffold5CursorOutsideTheBlock() {
        // cursorX 1.5 lies past the clicked block, whose cursor values run from 0 to 1.
        assertAlert("Pia", "Scaffold", '5', "join Pia 0 64 0", "packet Pia PLAYER_BLOCK_PLACEMENT cursorX=1.5 cursorY=0.5 cursorZ=0.5");
    }

    @Test
    void nuker6StartsDiggingWithoutSwinging() {
        // Eight START_DIGGING packets, with no ANIMATION among them.
        assertAlert("Quin", "Nuker", '6', "join Quin 0 64 0", "repeat 8 packet Quin PLAYER_DIGGING action=START_DIGGING");
    }

    @Test
    void pitchCAboveNinety() {
        assertQuiet("Rex", 'C', "join Rex 0 64 0", "packet Rex PLAYER_ROTATION yaw=0 pitch=90");
        assertAlert("Rex", "Pitch", 'C', "packet Rex PLAYER_ROTATION yaw=0 pitch=95");
    }

    @Test
    void respawnDWhileAlive() {
        // Respawning after health 0 is quiet; four respawn packets while alive then alert.
        assertQuiet("Dia", 'D', "join Dia 0 64 0", "repeat 20 packet Dia PLAYER_FLYING onGround=true", "health Dia 0",
                "packet Dia CLIENT_STATUS action=PERFORM_RESPAWN", "repeat 20 packet Dia PLAYER_FLYING onGround=true");
        assertAlert("Dia", "Respawn", 'D', "repeat 4 packet Dia CLIENT_STATUS action=PERFORM_RESPAWN");
    }

    @Test
    void interactEWithItself() {
        TestServer.run("join Sia 0 64 0", "join Sib 1 64 0");
        // Interacting with the other player is quiet; using one's own id alerts.
        assertQuiet("Sia", 'E', "packet Sia INTERACT_ENTITY entityId=" + id("Sib") + " action=INTERACT");
        assertAlert("Sia", "Interact", 'E', "packet Sia INTERACT_ENTITY entityId=" + id("Sia") + " action=INTERACT");
    }

    @Test
    void steerVehicleFBeyondTheClientsValue() {
        // 0.98 either way is quiet; sideways 1.5 alerts.
        assertQuiet("Tom", 'F', "join Tom 0 64 0", "packet Tom STEER_VEHICLE forward=0.98 sideways=-0.98");
        assertAlert("Tom", "Steer Vehicle", 'F', "packet Tom STEER_VEHICLE forward=0.98 sideways=1.5");
    }

    @Test
    void hotbarGSameSlotTwice() {
        // Changing to a new slot is quiet, even with a flying packet between the changes.
        assertQuiet("Uma", 'G', "join Uma 0 64 0", "packet Uma HELD_ITEM_CHANGE slot=2", "packet Uma PLAYER_FLYING onGround=true",
                "packet Uma HELD_ITEM_CHANGE slot=3");
        // Slot 3 again, the slot already held.
        assertAlert("Uma", "Hotbar", 'G', "packet Uma HELD_ITEM_CHANGE slot=3");
    }

    @Test
    void packetOrderHAttackWithoutASwing() {
        // Two flying ticks 50 ms apart come before the attacks.
        TestServer.run("join Hal 0 64 0", "join Ham 1 64 0", "packet Hal PLAYER_FLYING onGround=true", "sleep 50", "packet Hal PLAYER_FLYING onGround=true");
        assertQuiet("Hal", 'H', "packet Hal ANIMATION", "packet Hal INTERACT_ENTITY entityId=" + id("Ham") + " action=ATTACK");
        // A new tick with an attack and no swing.
        assertAlert("Hal", "Packet Order", 'H', "sleep 50", "packet Hal PLAYER_FLYING onGround=true",
                "packet Hal INTERACT_ENTITY entityId=" + id("Ham") + " action=ATTACK");
    }

    @Test
    void entityActionIWhileAttacking() {
        TestServer.run("join Vic 0 64 0", "join Val 1 64 0", "packet Vic PLAYER_FLYING onGround=true", "sleep 50",
                "packet Vic ENTITY_ACTION action=START_SPRINTING", "packet Vic PLAYER_FLYING onGround=true");
        // A swing and an attack with no sprint change in that tick stay quiet.
        assertQuiet("Vic", 'I', "sleep 50", "packet Vic PLAYER_FLYING onGround=true", "packet Vic ANIMATION",
                "packet Vic INTERACT_ENTITY entityId=" + id("Val") + " action=ATTACK");
        // STOP_SPRINTING comes in the same tick as the swing and attack.
        assertAlert("Vic", "Entity Action", 'I', "sleep 50", "packet Vic PLAYER_FLYING onGround=true",
                "packet Vic ENTITY_ACTION action=STOP_SPRINTING", "packet Vic ANIMATION", "packet Vic INTERACT_ENTITY entityId=" + id("Val") + " action=ATTACK");
    }

    @Test
    void heldItemSlotJWhilePlacing() {
        // The slot changes right after the placement, with no flying packet between.
        assertAlert("Wes", "Held Item Slot", 'J', "join Wes 0 64 0",
                "packet Wes PLAYER_BLOCK_PLACEMENT cursorX=0.5 cursorY=1 cursorZ=0.5", "packet Wes HELD_ITEM_CHANGE slot=3");
    }

    @Test
    void postBlockPlaceMOnPlacementsRightAfterTheFlyingPacketNotBeforeIt() {
        TestServer.run("join Yan 0 64 0", "repeat 50 packet Yan PLAYER_POSITION x=0 y=64 z=0 onGround=true");
        // Six ticks, each placing before its position packet, stay quiet.
        assertQuiet("Yan", 'M', ticks("sleep 50", "packet Yan PLAYER_BLOCK_PLACEMENT", "packet Yan PLAYER_POSITION x=0 y=64 z=0 onGround=true"));
        // Six ticks with the position first and the placement after it.
        assertAlert("Yan", "Post BlockPlace", 'M', ticks("sleep 50", "packet Yan PLAYER_POSITION x=0 y=64 z=0 onGround=true",
                "packet Yan PLAYER_BLOCK_PLACEMENT"));
    }

    /** The lines of a tick, six ticks running. */
    private static String[] ticks(final String... tick) {
        final List<String> lines = new ArrayList<>();
        // The same lines repeated in order: ticks("a", "b") gives a, b, a, b and so on, 12 lines.
        for (int i = 0; i < 6; i++) lines.addAll(List.of(tick));
        return lines.toArray(new String[0]);
    }

    @Test
    void sneakKTooQuickly() {
        // Two flying ticks 40 ms apart, then six START_SNEAKING packets with no flying packet
        // between them.
        assertAlert("Xia", "Sneak", 'K', "join Xia 0 64 0", "packet Xia PLAYER_FLYING onGround=true", "sleep 40",
                "packet Xia PLAYER_FLYING onGround=true", "repeat 6 packet Xia ENTITY_ACTION action=START_SNEAKING");
    }
}
