package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the steer-vehicle packet: forward, sideways. */
public class WrapperPlayClientSteerVehicle extends PacketWrapper {

    public WrapperPlayClientSteerVehicle(final PacketReceiveEvent event) {
        super(event);
    }

    public float getForward() {
        // A missing value reads as 0 here, not from packet bytes.
        return (float) readDouble("forward");
    }

    public float getSideways() {
        return (float) readDouble("sideways");
    }
}
