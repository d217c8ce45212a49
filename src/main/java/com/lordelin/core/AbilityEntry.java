package com.lordelin.core;

/**
 * One entry on an item's ability list: a specific ability + the level
 * it applies at.
 */
public final class AbilityEntry {

    private final PBAbility ability;
    private final int level;

    public AbilityEntry(PBAbility ability, int level) {
        this.ability = ability;
        this.level = level;
    }

    public PBAbility ability() { return ability; }
    public int level() { return level; }

    @Override
    public String toString() {
        // Produces text such as "dash 2". A null ability throws here.
        return ability.key() + " " + level;
    }
}
