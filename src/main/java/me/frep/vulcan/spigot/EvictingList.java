package me.frep.vulcan.spigot;

import java.util.LinkedList;

/** The latest samples, at most a given number: adding to a full list drops its oldest sample. */
public class EvictingList extends LinkedList<Long> {

    private final int capacity;

    public EvictingList(final int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(final Long sample) {
        // Assumes a capacity of at least 1; with 0, removeFirst runs on the empty list and throws.
        if (size() == capacity) removeFirst();
        return super.add(sample);
    }

    public boolean isFull(final Object[] args) {
        return size() == capacity;
    }
}
