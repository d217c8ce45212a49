// Stand-in for Paper's API: kinds of potion effect.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.NamespacedKey;

public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    /**
     * Paper also has types such as NIGHT_VISION, INSTANT_HEALTH, HEALTH_BOOST and SATURATION; this
     * stub lacks them, so getByName returns null for them.
     */
    public static final PotionEffectType SPEED = of("SPEED"), SLOWNESS = of("SLOWNESS"), HASTE = of("HASTE"),
            MINING_FATIGUE = of("MINING_FATIGUE"), STRENGTH = of("STRENGTH"), JUMP_BOOST = of("JUMP_BOOST"),
            NAUSEA = of("NAUSEA"), REGENERATION = of("REGENERATION"), RESISTANCE = of("RESISTANCE"),
            FIRE_RESISTANCE = of("FIRE_RESISTANCE"), WATER_BREATHING = of("WATER_BREATHING"),
            INVISIBILITY = of("INVISIBILITY"), BLINDNESS = of("BLINDNESS"), HUNGER = of("HUNGER"),
            WEAKNESS = of("WEAKNESS"), POISON = of("POISON"), WITHER = of("WITHER"), ABSORPTION = of("ABSORPTION"),
            GLOWING = of("GLOWING"), LEVITATION = of("LEVITATION"), LUCK = of("LUCK"), UNLUCK = of("UNLUCK"),
            SLOW_FALLING = of("SLOW_FALLING"), DOLPHINS_GRACE = of("DOLPHINS_GRACE"),
            INSTANT_DAMAGE = of("INSTANT_DAMAGE"), DARKNESS = of("DARKNESS"), WIND_CHARGED = of("WIND_CHARGED"),
            WEAVING = of("WEAVING"), OOZING = of("OOZING"), INFESTED = of("INFESTED");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    private static PotionEffectType of(String name) {
        PotionEffectType t = new PotionEffectType(name);
        BY_NAME.put(name, t);
        return t;
    }

    /** By constant name (SPEED) or key (speed); null when unknown. */
    public static PotionEffectType getByName(String name) { return BY_NAME.get(name.toUpperCase(Locale.ROOT)); }

    public NamespacedKey getKey() { return NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT)); }

    @Override public String toString() { return name; }
}
