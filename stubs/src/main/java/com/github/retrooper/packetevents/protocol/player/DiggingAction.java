// owned by issue 4
package com.github.retrooper.packetevents.protocol.player;

/** Replacement of PacketEvents' digging actions: what a player-digging packet reports. */
public enum DiggingAction {
    START_DIGGING,
    CANCELLED_DIGGING,
    FINISHED_DIGGING
}
