package me.frep.vulcan.spigot;

/** Joins keys into chains while enabled, and answers the key tables' rebuilds, under the key lock. */
public class Vulcan_KeyFactory {

    /**
     * Read and written only under Vulcan_KeyNode's lock, so every link sees the latest setting.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        synchronized (Vulcan_KeyNode.getLock()) {
            Vulcan_KeyFactory.enabled = enabled;
        }
    }

    public static Vulcan_Key link(Vulcan_Key first, Vulcan_Key second) {
        synchronized (Vulcan_KeyNode.getLock()) {
            if (enabled) {
                first.append(second);
            }
            // The first key is returned whether or not it was linked.
            return first;
        }
    }

    void release() {
        synchronized (Vulcan_KeyNode.getLock()) {
            enabled = false;
        }
    }

    void activate() {
        synchronized (Vulcan_KeyNode.getLock()) {
            enabled = true;
        }
    }
}
