package com.lordelin.abilities.utility;

import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;

/**
 * Quickdraw – passive. Reduces draw time for bows/crossbows.
 *
 * <p>This class acts as a marker; its effect is applied elsewhere using {@link #reductionFor(int)}.</p>
 */
public class Quickdraw extends PBAbility {

    public Quickdraw() {
        super("quickdraw", "Quickdraw", Category.UTILITY, TriggerType.PASSIVE);
    }

    /**
     * Returns the draw-time reduction fraction for the given level.
     * L1 15%, L2 30%, L3 45%.
     */
    public static double reductionFor(int level) {
        // Any level other than 1 or 2 gets 45%. A 1.0 s draw becomes 0.55 s at L3.
        return level == 1 ? 0.15 : level == 2 ? 0.30 : 0.45;
    }
}
