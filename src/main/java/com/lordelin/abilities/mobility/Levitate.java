/*
 * Active lift. It applies Levitation for a level-based number of ticks, then schedules Slow
 * Falling to begin as Levitation ends, which softens the descent. End-rod particles mark the
 * start.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Levitate extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public Levitate(PBAbilitiesPlugin plugin) {
        super("levitate", "Levitate", Category.MOBILITY, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) { return level == 1 ? 25000 : level == 2 ? 20000 : 15000; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        int height = ctx.level() == 1 ? 4 : ctx.level() == 2 ? 7 : 10;
        // The effect length is the smaller of durationTicks and height × 10. Level 1 gets min(60,
        // 40) = 40 ticks, level 2 gets min(100, 70) = 70 and level 3 gets min(140, 100) = 100.
        int durationTicks = ctx.level() == 1 ? 60 : ctx.level() == 2 ? 100 : 140;

        player.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION,
                Math.min(durationTicks, height * 10), 0));

        // This delay uses the same tick count as the Levitation, so the 100-tick Slow Falling
        // starts when Levitation runs out.
        plugin.getServer().getScheduler().runTaskLater(plugin, () ->
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 100, 0)),
                Math.min(durationTicks, height * 10));

        player.getWorld().spawnParticle(Particle.END_ROD,
                player.getLocation(), 20, 0.3, 1.0, 0.3, 0.02);
    }

}
