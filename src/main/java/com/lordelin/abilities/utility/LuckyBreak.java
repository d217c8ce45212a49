/*
 * Rolls a per-level chance on each block break. On success it plays a totem burst and a level-up
 * sound and gives the breaker one random reward from a pool that grows with level. The break
 * itself is never cancelled or changed, because every path returns allow.
 */
package com.lordelin.abilities.utility;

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

/**
 * Lucky Break – onBlockBreak. Small random chance to trigger a bonus for the breaker.
 * L3: higher trigger chance and richer bonus pool.
 */
public class LuckyBreak extends PBAbility implements OnBlockBreakHook {

    private static final Random RANDOM = new Random();

    public LuckyBreak() {
        super("luckybreak", "Lucky Break", Category.UTILITY, TriggerType.ON_BREAK);
    }

    @Override
    public HookResult onBlockBreak(AbilityContext ctx, Block block) {
        // The chance is 3%, 6% or 10% for L1, L2 and L3, and any other level falls through to 10%.
        // A roll at or above it exits early with no effects.
        double chance = ctx.level() == 1 ? 0.03 : ctx.level() == 2 ? 0.06 : 0.10;
        if (RANDOM.nextDouble() >= chance) return HookResult.allow();

        Player player = ctx.player();
        player.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING,
                player.getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.05);
        player.getWorld().playSound(player.getLocation(),
                Sound.ENTITY_PLAYER_LEVELUP, 0.3f, 1.8f);

        // Pick a random reward
        int roll = RANDOM.nextInt(ctx.level() == 1 ? 2 : ctx.level() == 2 ? 3 : 4);
        // The pool is nextInt(2), nextInt(3) or nextInt(4). L1 gets XP or Luck, L2 adds an
        // emerald, and only L3 can reach the default Speed II. XP is 5 to 14 points, and both
        // effects last 200 ticks.
        switch (roll) {
            case 0 -> player.giveExp(5 + RANDOM.nextInt(10));
            case 1 -> player.addPotionEffect(new PotionEffect(PotionEffectType.LUCK, 200, 0));
            case 2 -> player.getInventory().addItem(new ItemStack(Material.EMERALD, 1));
            default -> player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 1));
        }
        return HookResult.allow();
    }
}
