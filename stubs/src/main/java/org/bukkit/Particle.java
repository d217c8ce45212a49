// Stand-in for Paper's API: particle kinds (the stand-in shows none).
package org.bukkit;

public enum Particle {
    ASH, BLOCK, BUBBLE_POP, CLOUD, COMPOSTER, CRIT, DRAGON_BREATH, DUST, EFFECT, ELECTRIC_SPARK, ENCHANT, ENCHANTED_HIT,
    END_ROD, EXPLOSION, EXPLOSION_EMITTER, FLAME, FLASH, HAPPY_VILLAGER, HEART, ITEM_SNOWBALL, LARGE_SMOKE, PORTAL,
    SMOKE, SNEEZE, SNOWFLAKE, SOUL, SOUL_FIRE_FLAME, SPLASH, SQUID_INK, TOTEM_OF_UNDYING, WITCH;

    public static class DustOptions {
        private final Color color;
        private final float size;

        /**
         * Accepts a null colour, unlike Paper, which rejects one here.
         */
        public DustOptions(Color color, float size) { this.color = color; this.size = size; }
    }
}
