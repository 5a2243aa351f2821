package com.github.retrooper.packetevents.protocol.player;

/** Replacement of PacketEvents' digging actions (owned by issue 4). */
public enum DiggingAction {
    START_DIGGING,
    CANCELLED_DIGGING,
    FINISHED_DIGGING
}
