package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

/** Fires periodically while the player has the ability equipped. */
public interface PassiveTickHook {
    /**
     * Called for each eligible ability in any equipped slot, once per dispatch.
     */
    void onPassiveTick(AbilityContext ctx);
}
