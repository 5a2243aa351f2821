package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.util.Vector3f;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the explosion packet: the motion it gives the player (motionX, motionY, motionZ). */
public class WrapperPlayServerExplosion extends PacketWrapper {

    public WrapperPlayServerExplosion(final PacketSendEvent event) {
        super(event);
    }

    public Vector3f getPlayerMotion() {
        return new Vector3f((float) readDouble("motionX"), (float) readDouble("motionY"), (float) readDouble("motionZ"));
    }
}
