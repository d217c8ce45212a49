/*
 * Block-break hook that, on a level-based chance, plays an effect and grants one random reward
 * from a pool that grows with level. The break itself is allowed either way.
 */
package com.lordelin.abilities.special;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnBlockBreakHook;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class QuantumBreak extends PBAbility implements OnBlockBreakHook {
    private static final Random RANDOM = new Random();

    public QuantumBreak() {
        super("quantumbreak",
            "Quantum Break",
            Category.SPECIAL,
            TriggerType.ON_BREAK);
    }

    @Override
    public HookResult onBlockBreak(AbilityContext ctx, Block block) {
        // 5%, 9% or 14%; levels other than 1 or 2 use 14%.
        double chance = ctx.level() == 1 ? 0.05 : ctx.level() == 2 ? 0.09 : 0.14;
        if (RANDOM.nextDouble() >= chance) return HookResult.allow();
        Player player = ctx.player();
        player.getWorld().spawnParticle(Particle.DRAGON_BREATH, player.getLocation().add(0, 1, 0), 25, 0.3, 0.5, 0.3, 0.05);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.35f, 1.7f);
        // The bound of 2, 3 or 4 limits the pool: level 1 rolls diamond or Strength, level 2 adds
        // experience, and level 3 adds Regeneration.
        int roll = RANDOM.nextInt(ctx.level() == 1 ? 2 : ctx.level() == 2 ? 3 : 4);
        switch (roll) {
            case 0 -> player.getInventory().addItem(new ItemStack(Material.DIAMOND, 1));
            // 400 ticks (20 seconds) at amplifier 1.
            case 1 -> player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 20 * 20, 1));
            // Grants 25 to 49 experience, since nextInt(25) returns 0 to 24.
            case 2 -> player.giveExp(25 + RANDOM.nextInt(25));
            // Reached only with roll 3, which needs a bound of 4 (level 3 or above).
            default -> player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 20 * 10, 1));
        }
        return HookResult.allow();
    }
}
