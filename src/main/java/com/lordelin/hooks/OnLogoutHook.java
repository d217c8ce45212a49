/*
 * Logout callback interface; takes the ability context and returns nothing.
 */
package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

/** Fires on logout. */
public interface OnLogoutHook {
    void onLogout(AbilityContext ctx);
}
