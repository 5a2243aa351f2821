package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the entity-velocity packet: entityId, velocity (x, y, z). Owned by issue 7. */
public class WrapperPlayServerEntityVelocity extends PacketWrapper {

    public WrapperPlayServerEntityVelocity(final PacketSendEvent event) {
        super(event);
    }

    public int getEntityId() {
        return readInt("entityId");
    }

    public Vector3d getVelocity() {
        return new Vector3d(readDouble("x"), readDouble("y"), readDouble("z"));
    }
}
