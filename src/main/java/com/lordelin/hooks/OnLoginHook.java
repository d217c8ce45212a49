package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

/** Player joined the server. */
public interface OnLoginHook {
    /**
     * Called once per eligible ability across all equipped slots.
     */
    void onLogin(AbilityContext ctx);
}
