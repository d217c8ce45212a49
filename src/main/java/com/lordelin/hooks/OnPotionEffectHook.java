package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

import org.bukkit.potion.PotionEffect;

/** Fires when a potion effect is about to be applied. Can modify or cancel. */
public interface OnPotionEffectHook {
    HookResult onPotionEffect(AbilityContext ctx, PotionEffect effect);
}
