package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.util.Vector3f;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Replacement of PacketEvents' wrapper of the block-placement packet: the cursor position on the block (cursorX, cursorY, cursorZ). */
public class WrapperPlayClientPlayerBlockPlacement extends PacketWrapper {

    public WrapperPlayClientPlayerBlockPlacement(final PacketReceiveEvent event) {
        super(event);
    }

    public Vector3f getCursorPosition() {
        return new Vector3f((float) readDouble("cursorX"), (float) readDouble("cursorY"), (float) readDouble("cursorZ"));
    }
}
