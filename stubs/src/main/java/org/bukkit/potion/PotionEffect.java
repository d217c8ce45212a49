// Stand-in for Paper's API: one potion effect (type, duration in ticks, amplifier).
package org.bukkit.potion;

import java.util.Objects;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type; this.duration = duration; this.amplifier = amplifier;
    }

    /** Ambient and particles only change how the effect looks; the stand-in shows nothing. */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this(type, duration, amplifier);
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    @Override public boolean equals(Object o) {
        // Bukkit also compares ambient and particles, which are dropped here.
        return o instanceof PotionEffect e && e.type == type && e.duration == duration && e.amplifier == amplifier;
    }
    @Override public int hashCode() { return Objects.hash(type, duration, amplifier); }
    @Override public String toString() { return type + " " + amplifier + " for " + duration + " ticks"; }
}
