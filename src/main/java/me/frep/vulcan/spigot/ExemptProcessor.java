package me.frep.vulcan.spigot;

/** Tells whether exempt types hold for the player now. */
public class ExemptProcessor {

    private final PlayerData data;

    ExemptProcessor(final PlayerData data) {
        this.data = data;
    }

    /** Any ExemptType or ExemptType[] among the args (the key among them is not used). */
    public boolean isExempt(final Object[] args) {
        for (final Object arg : args) {
            // The first exempt type that holds returns at once, so later types are never checked.
            if (arg instanceof ExemptType && ((ExemptType) arg).holds(data)) return true;
            // Arrays are opened one level deep, so a single call can pass several groups of types.
            if (arg instanceof ExemptType[]) {
                for (final ExemptType type : (ExemptType[]) arg) {
                    if (type.holds(data)) return true;
                }
            }
        }
        return false;
    }
}
