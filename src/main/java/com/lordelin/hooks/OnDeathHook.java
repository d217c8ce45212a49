package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

import org.bukkit.event.entity.EntityDamageEvent;

/** Fires when the player takes fatal damage. Can cancel the death. */
public interface OnDeathHook {
    /**
     * The first cancel prevents death; the remaining OnDeath hooks are skipped.
     */
    HookResult onDeath(AbilityContext ctx, EntityDamageEvent.DamageCause cause);
}
