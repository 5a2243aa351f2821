package me.frep.vulcan.spigot;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Follows what the player does besides moving: block placements and entity actions within the current tick (until
 * its next flying packet), its ticks (flying packets) since it joined, and the ticks since it respawned, changed
 * world or emptied a bucket.
 */
public class ActionProcessor {

    private boolean placing, sentAction;
    private int ticksExisted;
    private int sinceRespawnTicks = Integer.MAX_VALUE / 2;
    private int sinceWorldChangeTicks = Integer.MAX_VALUE / 2;
    private int sinceBucketEmptyTicks = Integer.MAX_VALUE / 2;

    void handleFlying() {
        placing = false;
        sentAction = false;
        ++ticksExisted;
        ++sinceRespawnTicks;
        ++sinceWorldChangeTicks;
        ++sinceBucketEmptyTicks;
    }

    void handleBlockPlace() {
        placing = true;
    }

    void handleEntityAction() {
        sentAction = true;
    }

    void handleEvent(final Event event) {
        if (event instanceof PlayerRespawnEvent) sinceRespawnTicks = 0;
        else if (event instanceof PlayerChangedWorldEvent) sinceWorldChangeTicks = 0;
        else if (event instanceof PlayerBucketEmptyEvent) sinceBucketEmptyTicks = 0;
    }

    public boolean isPlacing(final Object[] args) {
        return placing;
    }

    public boolean hasSentAction(final Object[] args) {
        return sentAction;
    }

    public int getTicksExisted(final Object[] args) {
        return ticksExisted;
    }

    public int getSinceRespawnTicks(final Object[] args) {
        return sinceRespawnTicks;
    }

    public int getSinceWorldChangeTicks(final Object[] args) {
        return sinceWorldChangeTicks;
    }

    public int getSinceBucketEmptyTicks(final Object[] args) {
        return sinceBucketEmptyTicks;
    }
}
