/*
 * Defines the fixed set of ability groups, each with a label, an icon glyph and an Adventure text
 * color, and converts each group to and from a lower-case string key.
 */
package com.lordelin.core;

import net.kyori.adventure.text.format.NamedTextColor;

/**
 * High-level ability grouping with a display name, icon and color.
 */
public enum Category {
    MINING      ("Mining",         "⛏", NamedTextColor.YELLOW),
    COMBAT      ("Combat",         "⚔", NamedTextColor.RED),
    MOBILITY    ("Mobility",       "🏃", NamedTextColor.AQUA),
    DEFENSE     ("Defense",        "🛡", NamedTextColor.BLUE),
    UTILITY     ("Utility",        "⚙", NamedTextColor.GREEN),
    SPECIAL     ("Special",        "✦", NamedTextColor.LIGHT_PURPLE),
    FARMING     ("Farming",        "🌾", NamedTextColor.DARK_GREEN),
    NATURE_TIME ("Nature & Time",  "🌿", NamedTextColor.DARK_AQUA);

    private final String displayName;
    private final String icon;
    private final NamedTextColor color;

    Category(String displayName, String icon, NamedTextColor color) {
        this.displayName = displayName;
        this.icon = icon;
        this.color = color;
    }

    public String displayName() { return displayName; }
    public String icon() { return icon; }
    public NamedTextColor color() { return color; }

    /**
     * Lower-cases the constant name, so NATURE_TIME gives nature_time; fromKey compares against
     * this form.
     */
    public String key() { return name().toLowerCase(); }

    /**
     * Scans values() in declaration order, ignoring case, so "Mining" or "MINING" both resolve to
     * MINING; null or unmatched input returns null instead of throwing.
     */
    public static Category fromKey(String key) {
        if (key == null) return null;
        for (Category c : values()) {
            if (c.key().equalsIgnoreCase(key)) return c;
        }
        return null;
    }
}
