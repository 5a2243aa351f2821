package org.bukkit.potion;

/** Stand-in of a potion effect on an entity: its type and amplifier (0 is level I). */
public class PotionEffect {

    private final PotionEffectType type;
    private final int amplifier;

    public PotionEffect(final PotionEffectType type, final int amplifier) {
        this.type = type;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
