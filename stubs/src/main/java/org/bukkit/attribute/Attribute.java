// Stand-in for Paper's API: entity attributes with their keys and default base values.
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;

public enum Attribute {
    MAX_HEALTH("max_health", 20), ATTACK_DAMAGE("attack_damage", 2), ATTACK_SPEED("attack_speed", 4),
    MOVEMENT_SPEED("movement_speed", 0.7), ARMOR("armor", 0),
    BLOCK_INTERACTION_RANGE("block_interaction_range", 4.5), ENTITY_INTERACTION_RANGE("entity_interaction_range", 3),
    BLOCK_BREAK_SPEED("block_break_speed", 1), SUBMERGED_MINING_SPEED("submerged_mining_speed", 0.2);

    private final NamespacedKey key;
    private final double defaultValue;

    Attribute(String key, double defaultValue) { this.key = NamespacedKey.minecraft(key); this.defaultValue = defaultValue; }

    public NamespacedKey getKey() { return key; }
    public double getDefaultValue() { return defaultValue; }

    /** Resolves current keys and the older "generic." / "player." prefixed ones; null when unknown. */
    public static Attribute byKey(NamespacedKey key) {
        if (!key.getNamespace().equals("minecraft")) return null;
        String k = key.getKey().replaceFirst("^(generic|player)\\.", "");
        for (Attribute a : values()) if (a.key.getKey().equals(k)) return a;
        return null;
    }
}
