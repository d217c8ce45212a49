package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

/** Fires when the player would gain experience. */
public interface OnExpGainHook {
    /**
     * Modified exp is truncated to int; a cancel yields zero exp.
     */
    HookResult onExpGain(AbilityContext ctx, int exp);
}
