package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

/** Fires when fall damage would apply. */
public interface OnFallDamageHook {
    /**
     * A cancel yields zero fall damage and skips the later hooks.
     */
    HookResult onFallDamage(AbilityContext ctx, double damage);
}
