/*
 * Active ability that picks the block the player looks at within 15 blocks, or the player's own
 * spot, and schedules a series of snow impacts at random offsets around it over about three
 * seconds. Each impact damages and slows living entities within 1.5 blocks, except the caster. The
 * center is fixed at activation, so moving afterwards does not move the impacts.
 */
package com.lordelin.abilities.combat;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Avalanche extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public Avalanche(PBAbilitiesPlugin plugin) {
        super("avalanche", "Avalanche", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override public long getCooldownMs(int level) { return level == 1 ? 25000L : level == 2 ? 20000L : 15000L; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // Impact count and spread scale by level: 6 and 3.0, 10 and 5.0, 15 and 7.0. The slowness
        // amplifier is 0 (Slowness I) below level 3 and 1 (Slowness II) at level 3.
        int chunks    = ctx.level() == 1 ? 6  : ctx.level() == 2 ? 10 : 15;
        double spread = ctx.level() == 1 ? 3.0 : ctx.level() == 2 ? 5.0 : 7.0;
        int slowAmplifier = ctx.level() == 3 ? 1 : 0;

        // When no solid block is within 15 blocks of the player's gaze, the center falls back to
        // the player's own location.
        Location center = player.getTargetBlockExact(15) != null
            ? player.getTargetBlockExact(15).getLocation()
            : player.getLocation();

        // Falling snow cloud indicator
        player.getWorld().spawnParticle(Particle.CLOUD, center.clone().add(0, 6, 0), 40, spread, 1, spread, 0.02);
        player.getWorld().playSound(center, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.5f, 0.5f);

        // Staggered impacts over ~3 seconds
        for (int i = 0; i < chunks; i++) {
            // Delays spread across 60 ticks. With 6 chunks each step is 10 ticks, giving 0, 10, …
            // 50; with 15 chunks each step is 4, giving 0 up to 56.
            long delay = (long)(i * (60.0 / chunks)); // spread over 3 seconds
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Offsets are uniform within ±spread on x and z, while y stays at the center's
                // height, so the impacts cover a square of side 2 × spread.
                double ox = (Math.random() - 0.5) * spread * 2;
                double oz = (Math.random() - 0.5) * spread * 2;
                Location impact = center.clone().add(ox, 0, oz);
                impact.getWorld().spawnParticle(Particle.ITEM_SNOWBALL, impact.clone().add(0, 1, 0), 15, 0.3, 0.3, 0.3, 0.05);
                impact.getWorld().playSound(impact, Sound.BLOCK_SNOW_BREAK, 0.6f, 0.8f);
                for (Entity e : impact.getWorld().getNearbyEntities(impact, 1.5, 1.5, 1.5)) {
                    if (e instanceof LivingEntity le && !e.equals(player)) {
                        // Impacts are resolved independently, so an entity caught by two
                        // overlapping impacts takes 4.0 twice; each hit reapplies 60 ticks (3 s)
                        // of slowness.
                        le.damage(4.0, player);
                        le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, slowAmplifier));
                    }
                }
            }, delay);
        }
    }
}
