package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

import org.bukkit.entity.Entity;

/** Fires before the player's incoming damage is applied. Can modify or cancel. */
public interface OnDamageTakenHook {
    /**
     * damage already includes earlier hooks' changes; a cancel yields zero.
     */
    HookResult onDamageTaken(AbilityContext ctx, Entity source, double damage);
}
