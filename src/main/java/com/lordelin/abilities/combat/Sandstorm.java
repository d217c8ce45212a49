/*
 * Surrounds the player with a moving sand cloud that blinds and slows nearby living entities. It
 * pulses every 10 ticks for a level-scaled duration, with all pulses scheduled at cast time. Each
 * pulse reads the player's current position, so the storm follows the player rather than staying
 * where it was cast.
 */
package com.lordelin.abilities.combat;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Sandstorm extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public Sandstorm(PBAbilitiesPlugin plugin) {
        super("sandstorm", "Sandstorm", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 18000 : level == 2 ? 14000 : 10000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        double radius = ctx.level() == 1 ? 4.0 : ctx.level() == 2 ? 6.0 : 8.0;
        int durationTicks = ctx.level() == 1 ? 60 : ctx.level() == 2 ? 100 : 140;

        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_SAND_BREAK, 0.4f, 0.9f);

        // There are 6, 10 or 14 pulses for 60, 100 or 140 ticks.
        int repeats = durationTicks / 10;
        for (int i = 0; i < repeats; i++) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                player.getWorld().spawnParticle(Particle.BLOCK,
                    player.getLocation(), 30, radius * 0.5, 1.0, radius * 0.5, 0.02,
                    Material.SAND.createBlockData());

                // The search box is a cube with half-width radius around the player, so it reaches
                // 8 blocks each way at level 3.
                for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
                    if (e instanceof LivingEntity && !e.equals(player)) {
                        LivingEntity le = (LivingEntity) e;
                        // Each effect lasts 30 ticks and is renewed every 10 ticks, so it persists
                        // without gaps and runs out 30 ticks after the final pulse. Amplifier 1
                        // means Slowness II.
                        le.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 30, 0));
                        le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 30, 1));
                    }
                }
            }, i * 10L);
        }
    }
}
