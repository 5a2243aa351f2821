package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the entity-action packet: action. */
public class WrapperPlayClientEntityAction extends PacketWrapper { // owned by issue 4

    public WrapperPlayClientEntityAction(final PacketReceiveEvent event) {
        super(event);
    }

    public Action getAction() {
        return readEnum("action", Action.class, Action.START_SNEAKING);
    }

    public enum Action {
        START_SNEAKING,
        STOP_SNEAKING,
        LEAVE_BED,
        START_SPRINTING,
        STOP_SPRINTING,
        START_JUMPING_WITH_HORSE,
        STOP_JUMPING_WITH_HORSE,
        OPEN_HORSE_INVENTORY,
        START_FLYING_WITH_ELYTRA
    }
}
