package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.world.Location;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the four flying packets: position (x, y, z), rotation (yaw, pitch), onGround. */
public class WrapperPlayClientPlayerFlying extends PacketWrapper {

    private final PacketTypeCommon type;

    public WrapperPlayClientPlayerFlying(final PacketReceiveEvent event) {
        super(event);
        this.type = event.getPacketType();
    }

    public static boolean isFlying(final PacketTypeCommon type) {
        return type == PacketType.Play.Client.PLAYER_FLYING || type == PacketType.Play.Client.PLAYER_POSITION
                || type == PacketType.Play.Client.PLAYER_ROTATION || type == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    public boolean hasPositionChanged() {
        return type == PacketType.Play.Client.PLAYER_POSITION || type == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    public boolean hasRotationChanged() {
        return type == PacketType.Play.Client.PLAYER_ROTATION || type == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    public Location getLocation() {
        // Each value is parsed from the event's text fields, a missing one as 0, while
        // PacketEvents decodes them from the packet.
        return new Location(readDouble("x"), readDouble("y"), readDouble("z"), (float) readDouble("yaw"), (float) readDouble("pitch"));
    }

    public boolean isOnGround() {
        return readBoolean("onGround");
    }
}
