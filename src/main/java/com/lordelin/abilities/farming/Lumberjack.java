/*
 * Fells the logs joined to a broken log. A breadth-first search over the 26 neighbouring positions
 * gathers blocks of exactly the same material, up to a level-dependent limit. Each gathered block
 * is then broken with the player's main-hand tool. The broken block itself is never added to that
 * list.
 */
package com.lordelin.abilities.farming;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnBlockBreakHook;
import com.lordelin.util.AbilityUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** Breaking a log also fells the connected logs of the same type. */
public class Lumberjack extends PBAbility implements OnBlockBreakHook {
    public Lumberjack() {
        super("lumberjack", "Lumberjack", Category.FARMING, TriggerType.ON_BREAK);
    }

    @Override
    public HookResult onBlockBreak(AbilityContext ctx, Block block) {
        Material type = block.getType();
        if (!AbilityUtils.LOG_TYPES.contains(type)) return HookResult.allow();
        // Level 1 allows 16 extra logs and level 2 allows 32. Every other level, including 0,
        // allows 64.
        int limit = ctx.level() == 1 ? 16 : ctx.level() == 2 ? 32 : 64;

        // The start block is marked seen so the search never collects it. The seen set also keeps
        // a log from being queued twice when several neighbours reach it.
        Set<Block> seen = new HashSet<>(List.of(block));
        Deque<Block> queue = new ArrayDeque<>(seen);
        List<Block> logs = new ArrayList<>();
        while (!queue.isEmpty() && logs.size() < limit) {
            Block current = queue.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        Block b = current.getRelative(dx, dy, dz);
                        // The limit is checked again here because one block can add up to 26 new
                        // logs. With limit 16 and 15 already found, only one more is taken. Offset
                        // 0,0,0 is the current block itself, which is already seen.
                        if (logs.size() >= limit || b.getType() != type || !seen.add(b)) continue;
                        logs.add(b);
                        queue.add(b);
                    }
                }
            }
        }

        ItemStack tool = ctx.player().getInventory().getItemInMainHand();
        // Breaking happens only after the search, so the search reads the world before any log is
        // removed.
        for (Block log : logs) log.breakNaturally(tool);
        return HookResult.allow();
    }
}
