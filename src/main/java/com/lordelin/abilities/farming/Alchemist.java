/*
 * Has no hooks and only exposes static per-level values: a duration bonus of 0.15, 0.30 or 0.50, a
 * potency chance of 0, 0.10 or 0.20, and a duplicate chance of 0.15 at level 3 only.
 */
package com.lordelin.abilities.farming;

import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;

public class Alchemist extends PBAbility {
    public Alchemist() { super("alchemist", "Alchemist", Category.FARMING, TriggerType.PASSIVE); }

    public static double durationBonus(int level) {
        return level == 1 ? 0.15 : level == 2 ? 0.30 : 0.50;
    }

    public static double potencyChance(int level) {
        return level == 1 ? 0.0 : level == 2 ? 0.10 : 0.20;
    }

    public static double duplicateChance(int level) {
        return level == 3 ? 0.15 : 0.0;
    }
}
