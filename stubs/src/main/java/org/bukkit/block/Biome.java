// Stand-in for Paper's API: biomes (the flat world is all one biome, plains unless set).
package org.bukkit.block;

import java.util.Locale;
import org.bukkit.NamespacedKey;

public enum Biome {
    PLAINS, DESERT, SNOWY_PLAINS;

    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }
}
