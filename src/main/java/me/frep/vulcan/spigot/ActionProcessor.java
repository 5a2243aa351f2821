package me.frep.vulcan.spigot;

/** Stand-in of the player's action processor (owned by issue 4): the members that the invalid and ground spoof checks read. */
public class ActionProcessor {

    private int ticksExisted;

    void handleFlying() {
        ++ticksExisted; // owned by issue 4
    }

    public int getTicksExisted(final Object[] args) {
        return ticksExisted; // owned by issue 4
    }

    public int getSinceDamageTicks(final Object[] args) {
        return 0; // owned by issue 8
    }

    public int getSinceRespawnTicks(final Object[] args) {
        return 0; // owned by issue 8
    }

    public boolean hasJumpBoost(final Object[] args) {
        return false; // owned by issue 8
    }

    public int getJumpBoostAmplifier(final Object[] args) {
        return 0; // owned by issue 8
    }
}
