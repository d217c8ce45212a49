package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

/** Fires when the player equips or unequips an item with this ability. */
public interface OnEquipHook {
    /**
     * Called only for enabled abilities whose effective level is above zero.
     */
    void onEquip(AbilityContext ctx);
    /**
     * Receives the base level, floored at 1, even for config-disabled abilities.
     */
    void onUnequip(AbilityContext ctx);
}
