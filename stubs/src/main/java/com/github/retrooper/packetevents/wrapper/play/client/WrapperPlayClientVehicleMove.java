package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the vehicle-move packet: the vehicle's position (x, y, z). */
public class WrapperPlayClientVehicleMove extends PacketWrapper {

    public WrapperPlayClientVehicleMove(final PacketReceiveEvent event) {
        super(event);
    }

    public Vector3d getPosition() {
        return new Vector3d(readDouble("x"), readDouble("y"), readDouble("z"));
    }
}
