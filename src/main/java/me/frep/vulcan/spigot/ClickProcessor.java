package me.frep.vulcan.spigot;

import java.util.ArrayDeque;
import java.util.Deque;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

/** Follows the player's clicks (arm animations) in its ticks (flying packets). */
public class ClickProcessor { // owned by issue 5

    private final Deque<Integer> clickTicks = new ArrayDeque<>();
    private int ticks;

    void handlePacket(final PacketReceiveEvent event) {
        if (WrapperPlayClientPlayerFlying.isFlying(event.getPacketType())) ++ticks;
        if (event.getPacketType() == PacketType.Play.Client.ANIMATION) clickTicks.add(ticks);
        while (!clickTicks.isEmpty() && clickTicks.peekFirst() <= ticks - 20) clickTicks.pollFirst();
    }

    /** Clicks per second: the clicks in the last 20 ticks. */
    public double getCps(final Object[] args) {
        return clickTicks.size();
    }
}
