package com.github.retrooper.packetevents.protocol.player;

/** Replacement of PacketEvents' actions of the digging packet: the ones the plugin reads. */
public enum DiggingAction {
    START_DIGGING,
    CANCELLED_DIGGING,
    FINISHED_DIGGING,
    RELEASE_USE_ITEM
}
