package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

import org.bukkit.block.Block;

/** Fires when the player attempts to break a block. Can cancel. */
public interface OnBlockBreakHook {
    /**
     * A cancel makes dispatchBlockBreak return false and skips the later hooks.
     */
    HookResult onBlockBreak(AbilityContext ctx, Block block);
}
