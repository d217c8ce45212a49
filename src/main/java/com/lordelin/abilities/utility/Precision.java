package com.lordelin.abilities.utility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnBlockDropHook;
import com.lordelin.hooks.OnDamageDealtHook;

import java.util.List;
import java.util.Random;

import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/**
 * Precision – onDamageDealt. Passive chance for a critical hit dealing 1.5x damage.
 * L3: chance for an extra item per block drop stack.
 */
public class Precision extends PBAbility implements OnDamageDealtHook, OnBlockDropHook {

    private static final Random RANDOM = new Random();

    public Precision() {
        super("precision", "Precision", Category.UTILITY, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        double critChance = ctx.level() == 1 ? 0.10 : ctx.level() == 2 ? 0.18 : 0.25;
        // Each hit rolls independently at 10%, 18% or 25%.
        if (RANDOM.nextDouble() >= critChance) return HookResult.allow();

        // A crit multiplies base damage, so 8 becomes 12.
        return HookResult.modify(baseDamage * 1.5);
    }

    @Override
    public HookResult onBlockDrop(AbilityContext ctx, Block block, List<ItemStack> drops) {
        // Only L3: 15% chance per drop stack to add one extra item
        if (ctx.level() >= 3 && !drops.isEmpty()) {
            // Stacks are changed in place. Each stack rolls its own 15%, so several can each gain
            // one item.
            for (ItemStack drop : drops) {
                if (RANDOM.nextDouble() < 0.15) {
                    drop.setAmount(drop.getAmount() + 1);
                }
            }
            return HookResult.allow();
        }
        return HookResult.allow();
    }
}
