package com.lordelin.core;

/**
 * Abstract base for every ability. Concrete subclasses supply key/name/category/trigger
 * and optionally a max level (default 3).
 *
 * <p>Every ability MUST expose a stable {@link #key()} so configuration, storage,
 * and lookups can reference it without coupling to Java identity.</p>
 */
public abstract class PBAbility {

    private final String key;
    private final String displayName;
    private final Category category;
    private final TriggerType trigger;
    private final int maxLevel;

    protected PBAbility(String key, String displayName, Category category, TriggerType trigger) {
        // Abilities that don't specify a max level get 3.
        this(key, displayName, category, trigger, 3);
    }

    protected PBAbility(String key, String displayName, Category category, TriggerType trigger, int maxLevel) {
        this.key = key;
        this.displayName = displayName;
        this.category = category;
        this.trigger = trigger;
        this.maxLevel = maxLevel;
    }

    /**
     * Registry lookups are case-insensitive, and cooldowns and config entries are keyed by this
     * string. Renaming it orphans existing config sections and active cooldown entries.
     */
    public final String key() { return key; }
    public final String displayName() { return displayName; }
    public final Category category() { return category; }
    public final TriggerType trigger() { return trigger; }
    /**
     * Not final, so subclasses may override it. EffectiveLevelService clamps every result to this
     * value.
     */
    public int maxLevel() { return maxLevel; }

    /**
     * Returns the cooldown duration (ms) at a given effective level.
     * Abilities that don't use cooldowns should return 0.
     */
    public long getCooldownMs(int level) { return 0L; }

    /** {@code true} → this ability ignores cooldown reduction. */
    public boolean isCooldownReductionExempt() { return false; }

    /** Lowest possible effective cooldown for this ability. */
    public long cooldownFloorMs() { return 0L; }

    @Override
    public String toString() { return key; }
}
