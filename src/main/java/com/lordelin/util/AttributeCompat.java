package com.lordelin.util;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.attribute.Attribute;

/**
 * Resolves player attributes once at startup by their Minecraft key. An
 * attribute the server doesn't know resolves to null instead of throwing,
 * so callers just null-check the value.
 */
public final class AttributeCompat {

    private AttributeCompat() {}

    /**
     * Resolved once when the class loads. Every field may be null.
     */
    public static final Attribute PLAYER_BLOCK_INTERACTION_RANGE = resolve("player.block_interaction_range");
    public static final Attribute PLAYER_ENTITY_INTERACTION_RANGE = resolve("player.entity_interaction_range");

    /**
     * `player.block_break_speed`.
     */
    public static final Attribute PLAYER_BLOCK_BREAK_SPEED = resolve("player.block_break_speed");

    /**
     * `player.submerged_mining_speed`.
     */
    public static final Attribute PLAYER_SUBMERGED_MINING_SPEED = resolve("player.submerged_mining_speed");

    private static Attribute resolve(String key) {
        try {
            // An unknown key gives null. Catching Throwable also yields null if the registry
            // lookup itself fails, so class loading never aborts.
            return Registry.ATTRIBUTE.get(NamespacedKey.minecraft(key));
        } catch (Throwable t) {
            return null;
        }
    }
}
