package com.github.retrooper.packetevents.protocol.player;

/** Replacement of PacketEvents' digging actions. */
public enum DiggingAction { // owned by issue 4
    START_DIGGING,
    CANCELLED_DIGGING,
    FINISHED_DIGGING,
    DROP_ITEM_STACK,
    DROP_ITEM,
    RELEASE_USE_ITEM,
    SWAP_ITEM_WITH_OFFHAND
}
