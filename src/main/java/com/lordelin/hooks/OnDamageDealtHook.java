package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

import org.bukkit.entity.LivingEntity;

/** Fires before the player's outgoing damage is applied. Can modify damage. */
public interface OnDamageDealtHook {
    /**
     * damage is the running value after hooks with lower keys.
     */
    HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double damage);
}
