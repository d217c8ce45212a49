package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

/** Player-triggered ability. Fired by the activation dispatch. */
public interface ActiveHook {
    /**
     * An ACTIVE-trigger ability gets this only when it is requested and held in the main hand.
     */
    void onActivate(AbilityContext ctx);
}
