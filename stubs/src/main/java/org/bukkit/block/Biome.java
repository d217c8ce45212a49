// Stand-in for Paper's API: biomes (the flat world is all plains).
package org.bukkit.block;

import java.util.Locale;
import org.bukkit.NamespacedKey;

public enum Biome {
    PLAINS;

    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }
}
