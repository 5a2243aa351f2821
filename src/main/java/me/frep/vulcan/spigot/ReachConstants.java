package me.frep.vulcan.spigot;

/** The reach of a player in survival. */
public final class ReachConstants {

    /** Blocks from the player to the box of the entity it attacks. */
    public static final double BASE_REACH = 3.0;

    /**
     * Holds only constants, so the private constructor keeps instances from being made.
     */
    private ReachConstants() {
    }
}
