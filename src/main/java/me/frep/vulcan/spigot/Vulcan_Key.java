package me.frep.vulcan.spigot;

/** A key of a chain: gives its extracted bits, moves on with the chain and orders by its bits. */
public interface Vulcan_Key {

    long advance(long swapSalt);

    void setSalt(long salt);

    /**
     * Vulcan_KeyFactory.link calls this only while the factory is enabled.
     */
    void append(Vulcan_Key next);

    boolean precedes(Vulcan_Key other);

    int[] getShifts();
}
