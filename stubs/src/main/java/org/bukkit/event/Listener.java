package org.bukkit.event;

/** Stand-in of the marker for classes whose {@link EventHandler} methods take events. */
public interface Listener {
}
