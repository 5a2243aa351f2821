package org.bukkit.event;

/** Stand-in of a server event. */
public abstract class Event {
}
