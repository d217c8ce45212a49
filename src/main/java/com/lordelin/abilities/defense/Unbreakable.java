/*
 * Passive hook that answers every durability-loss event with a modified amount of zero, ignoring
 * both the incoming damageAmount and the ability level.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDurabilityLossHook;

public class Unbreakable extends PBAbility implements OnDurabilityLossHook {
    public Unbreakable() { super("unbreakable", "Unbreakable", Category.DEFENSE, TriggerType.PASSIVE); }

    @Override
    public HookResult onDurabilityLoss(AbilityContext ctx, int damageAmount) {
        return HookResult.modify(0.0);
    }
}
