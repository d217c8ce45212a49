/*
 * When a soft block such as dirt, sand or gravel is broken, this also breaks every other soft
 * block within a sphere around it. Items drop as if mined with the held tool.
 */
package com.lordelin.abilities.mining;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnBlockBreakHook;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;

public class Excavation extends PBAbility implements OnBlockBreakHook {
    private static final Set<Material> SOFT = EnumSet.of(Material.DIRT, Material.GRASS_BLOCK, Material.SAND, Material.RED_SAND, Material.GRAVEL, Material.CLAY, Material.MUD, Material.ROOTED_DIRT, Material.COARSE_DIRT, Material.PODZOL);

    public Excavation() {
        super("excavation", "Excavation", Category.MINING, TriggerType.ON_BREAK);
    }

    @Override
    public HookResult onBlockBreak(AbilityContext ctx, Block block) {
        if (!SOFT.contains(block.getType())) {
            return HookResult.allow();
        }
        int radius = ctx.level() == 1 ? 2 : ctx.level() == 2 ? 3 : 4;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // The origin is skipped because it is the block whose break started this.
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }
                    // A cell counts when dx² + dy² + dz² ≤ radius². With radius 2, offset (2, 0,
                    // 0) is included but (2, 1, 0), giving 5, is not.
                    if (dx * dx + dy * dy + dz * dz > radius * radius) {
                        continue;
                    }
                    Block b = block.getRelative(dx, dy, dz);
                    if (SOFT.contains(b.getType())) {
                        b.breakNaturally(ctx.item());
                    }
                }
            }
        }
        // The sound plays whenever the origin is soft, even if no nearby block was broken.
        block.getWorld().playSound(block.getLocation(), Sound.BLOCK_GRAVEL_BREAK, 0.6f, 0.9f);
        return HookResult.allow();
    }
}
