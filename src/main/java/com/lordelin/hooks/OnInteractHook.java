package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

/** Player activation through an interaction. */
public interface OnInteractHook {
    /**
     * This is a separate type from ActiveHook, so activation dispatch does not pick it up.
     */
    void onActivate(AbilityContext ctx);
}
