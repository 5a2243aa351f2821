package org.bukkit.event;

/** Stand-in of an event that a plugin may cancel. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
