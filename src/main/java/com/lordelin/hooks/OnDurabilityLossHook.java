package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

/** Fires when the tool takes durability loss. Can offset or cancel it. */
public interface OnDurabilityLossHook {
    /**
     * damageAmount includes earlier offsets; modified values are truncated to int.
     */
    HookResult onDurabilityLoss(AbilityContext ctx, int damageAmount);
}
