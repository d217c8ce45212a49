package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

/** Player toggles an ability on/off. */
public interface ToggleHook {
    void onToggleOn(AbilityContext ctx);
    void onToggleOff(AbilityContext ctx);
}
