/*
 * Durability hook that replaces each durability loss with a smaller amount, keeping 75%, 50% or
 * 25% of it for level 1, 2 and above.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDurabilityLossHook;

/** Reduces durability damage taken by the player's items. */
public class Reinforced extends PBAbility implements OnDurabilityLossHook {

    public Reinforced() {
        super("reinforced", "Reinforced", Category.DEFENSE, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDurabilityLoss(AbilityContext ctx, int damageAmount) {
        double reduction = switch (ctx.level()) { case 1 -> 0.25; case 2 -> 0.50; default -> 0.75; };
        // Rounded to the nearest whole number, halves up: 3 at level 1 gives 2.25, so 2; 1 at
        // level 2 gives 0.5, so 1; 1 at level 3 gives 0.
        int reduced = (int) Math.round(damageAmount * (1.0 - reduction));
        return HookResult.modify(reduced);
    }
}
