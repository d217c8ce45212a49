package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** Fires before drops are emitted. Can modify or cancel the drops list. */
public interface OnBlockDropHook {
    /**
     * Edit drops in place; a cancel clears the whole list.
     */
    HookResult onBlockDrop(AbilityContext ctx, Block block, List<ItemStack> drops);
}
