package com.github.retrooper.packetevents.protocol.player;

/** Replacement of PacketEvents' digging actions of the player-digging packet. */
public enum DiggingAction { // owned by issue 4
    START_DIGGING,
    CANCELLED_DIGGING,
    FINISHED_DIGGING,
    RELEASE_USE_ITEM
}
