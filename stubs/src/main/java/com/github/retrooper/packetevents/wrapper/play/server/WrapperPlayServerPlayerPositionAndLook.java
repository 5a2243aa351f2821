package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the server's position-and-look packet, which sets the player's position: x, y, z. */
public class WrapperPlayServerPlayerPositionAndLook extends PacketWrapper {

    public WrapperPlayServerPlayerPositionAndLook(final PacketSendEvent event) {
        super(event);
    }

    public double getX() {
        return readDouble("x");
    }

    public double getY() {
        return readDouble("y");
    }

    public double getZ() {
        return readDouble("z");
    }
}
