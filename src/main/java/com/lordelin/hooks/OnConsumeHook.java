package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

import org.bukkit.inventory.ItemStack;

/** Fires when a player consumes an item (eats food, drinks potion). */
public interface OnConsumeHook {
    void onConsume(AbilityContext ctx, ItemStack item);
}
