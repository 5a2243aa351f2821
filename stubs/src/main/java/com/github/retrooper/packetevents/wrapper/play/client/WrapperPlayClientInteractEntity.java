package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the interact-entity packet: entityId, action. */
public class WrapperPlayClientInteractEntity extends PacketWrapper {

    public WrapperPlayClientInteractEntity(final PacketReceiveEvent event) {
        super(event);
    }

    public int getEntityId() {
        return readInt("entityId");
    }

    public InteractAction getAction() {
        // A missing action reads as INTERACT here, where PacketEvents decodes it from the packet.
        return readEnum("action", InteractAction.class, InteractAction.INTERACT);
    }

    public enum InteractAction {
        INTERACT,
        ATTACK,
        INTERACT_AT
    }
}
