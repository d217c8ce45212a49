package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

import org.bukkit.entity.LivingEntity;

/** Fires when the player kills a living entity. */
public interface OnKillHook {
    /**
     * Nothing is returned, so a kill hook cannot stop the ones after it.
     */
    void onKill(AbilityContext ctx, LivingEntity killed);
}
