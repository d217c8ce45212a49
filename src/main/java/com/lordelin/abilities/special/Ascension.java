/*
 * A passive damage multiplier whose level comes from a use count. levelForUseCount maps uses to a
 * level, and onDamageDealt scales outgoing damage by 2% per level taken from the context.
 */
package com.lordelin.abilities.special;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import org.bukkit.entity.LivingEntity;

/** Levels up with ability use (AscensionUseTracker); +2% damage dealt per level. */
public class Ascension extends PBAbility implements OnDamageDealtHook {
    private static final int MAX_LEVEL = 19;

    public Ascension(PBAbilitiesPlugin plugin) {
        super("ascension",
            "Ascension",
            Category.SPECIAL,
            TriggerType.PASSIVE,
            MAX_LEVEL);
    }

    public static int levelForUseCount(int uses) {
        // Gives one level per 50 uses starting at 1, capped at 19. So 0 uses gives 1, 120 gives 3,
        // and both 900 and 1000 give 19.
        return Math.min(MAX_LEVEL, 1 + uses / 50);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double damage) {
        // At level 19, 10 damage becomes 10 * 1.38 = 13.8.
        return HookResult.modify(damage * (1.0 + 0.02 * ctx.level()));
    }
}
