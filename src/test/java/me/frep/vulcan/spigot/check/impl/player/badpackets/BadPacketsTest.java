package me.frep.vulcan.spigot.check.impl.player.badpackets;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.frep.vulcan.spigot.TestServer;

import org.junit.jupiter.api.Test;

/**
 * Each bad packets check fails with its alert on input made for it, through the stand-in server. The flow holders are
 * null, so the checks run their null branch (E, F, G and I read packets of other kinds too; B, D and H never fail).
 */
class BadPacketsTest {

    private static void assertAlert(final String name, final String complexType, final char type, final String... script) {
        final List<String> log = TestServer.run(script);
        final String alert = name + " failed Bad Packets (" + complexType + ") [Type " + type + "]";
        assertTrue(log.stream().anyMatch(line -> line.startsWith(alert)), () -> alert + " not in " + log);
    }

    @Test
    void scaffold5CursorOutsideTheBlock() {
        assertAlert("Pia", "Scaffold", '5', "join Pia 0 64 0", "packet Pia PLAYER_BLOCK_PLACEMENT cursorX=1.5 cursorY=0.5 cursorZ=0.5");
    }

    @Test
    void nuker6StartsDiggingWithoutSwinging() {
        assertAlert("Quin", "Nuker", '6', "join Quin 0 64 0", "repeat 8 packet Quin PLAYER_DIGGING action=START_DIGGING");
    }

    @Test
    void pitchCAboveNinety() {
        assertAlert("Rex", "Pitch", 'C', "join Rex 0 64 0", "packet Rex PLAYER_ROTATION yaw=0 pitch=95");
    }

    @Test
    void interactEWithEntityZero() {
        assertAlert("Sia", "Interact", 'E', "join Sia 0 64 0", "packet Sia INTERACT_ENTITY entityId=0 action=INTERACT");
    }

    @Test
    void steerVehicleFForwardBeyondTheClientsValue() {
        assertAlert("Tom", "Steer Vehicle", 'F', "join Tom 0 64 0", "packet Tom STEER_VEHICLE forward=1.5 sideways=0");
    }

    @Test
    void hotbarGSameSlotTwice() {
        assertAlert("Uma", "Hotbar", 'G', "join Uma 0 64 0", "packet Uma HELD_ITEM_CHANGE slot=2", "packet Uma HELD_ITEM_CHANGE slot=2");
    }

    @Test
    void entityActionIOnAPacketOtherThanAnInteraction() {
        assertAlert("Vic", "Entity Action", 'I', "join Vic 0 64 0", "packet Vic ENTITY_ACTION action=START_SPRINTING");
    }

    @Test
    void heldItemSlotJWhilePlacing() {
        assertAlert("Wes", "Held Item Slot", 'J', "join Wes 0 64 0",
                "packet Wes PLAYER_BLOCK_PLACEMENT cursorX=0.5 cursorY=1 cursorZ=0.5", "packet Wes HELD_ITEM_CHANGE slot=3");
    }

    @Test
    void postBlockPlaceMOnPlacementsRightAfterTheFlyingPacketNotBeforeIt() {
        TestServer.run("join Yan 0 64 0", "repeat 50 packet Yan PLAYER_POSITION x=0 y=64 z=0 onGround=true");
        assertFalse(TestServer.run(ticks("sleep 50", "packet Yan PLAYER_BLOCK_PLACEMENT", "packet Yan PLAYER_POSITION x=0 y=64 z=0 onGround=true"))
                .stream().anyMatch(line -> line.startsWith("Yan failed Bad Packets (Post BlockPlace)")));
        assertAlert("Yan", "Post BlockPlace", 'M', ticks("sleep 50", "packet Yan PLAYER_POSITION x=0 y=64 z=0 onGround=true",
                "packet Yan PLAYER_BLOCK_PLACEMENT"));
    }

    /** The lines of a tick, six ticks running. */
    private static String[] ticks(final String... tick) {
        final List<String> lines = new ArrayList<>();
        for (int i = 0; i < 6; i++) lines.addAll(List.of(tick));
        return lines.toArray(new String[0]);
    }

    @Test
    void sneakKTooQuickly() {
        assertAlert("Xia", "Sneak", 'K', "join Xia 0 64 0", "packet Xia PLAYER_FLYING onGround=true", "sleep 40",
                "packet Xia PLAYER_FLYING onGround=true", "repeat 6 packet Xia ENTITY_ACTION action=START_SNEAKING");
    }
}
