package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

import org.bukkit.block.Block;

/** Fires when the player places a block. */
public interface OnBlockPlaceHook {
    HookResult onBlockPlace(AbilityContext ctx, Block block);
}
