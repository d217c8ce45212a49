/*
 * Fixes a centre and radius once at activation, then schedules six delayed tasks. Each task
 * re-scans the box around that centre, gives short Slowness to every living entity except the
 * caster and halves each projectile's velocity. Because the centre is captured, the zone stays
 * where the cast happened even if the player walks away.
 */
package com.lordelin.abilities.utility;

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
import org.bukkit.entity.Projectile;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Time Warp – active. Slows nearby living entities and projectiles for the duration.
 */
public class TimeWarp extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public TimeWarp(PBAbilitiesPlugin plugin) {
        super("timewarp", "Time Warp", Category.UTILITY, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 22_000L : level == 2 ? 17_000L : 13_000L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();

        // Radius and Slowness rise together: 5 blocks with Slowness II, 7 with III, and 9 with IV,
        // since the amplifier is zero-based.
        double radius = ctx.level() == 1 ? 5.0 : ctx.level() == 2 ? 7.0 : 9.0;
        int slowAmplifier = ctx.level() == 1 ? 1 : ctx.level() == 2 ? 2 : 3;
        int durationTicks = 100;

        Location center = player.getLocation();
        player.getWorld().spawnParticle(Particle.PORTAL, center, 40, radius * 0.4, 0.3, radius * 0.4, 0.05);
        player.getWorld().playSound(center, Sound.BLOCK_BEACON_DEACTIVATE, 0.3f, 0.5f);

        // Re-apply every 15 ticks (5 ticks before expiry) so the effect persists smoothly
        int repeats = durationTicks / 15;
        // 100 / 15 gives 6 runs, at ticks 0, 15 and so on up to 75. Each run applies 20 ticks, so
        // the last one lasts until tick 95. A projectile caught by several runs is halved each
        // time, so three runs leave one eighth of its speed.
        for (int i = 0; i < repeats; i++) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                for (Entity e : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
                    if (e instanceof LivingEntity le && !e.equals(player)) {
                        le.addPotionEffect(new PotionEffect(
                                PotionEffectType.SLOWNESS, 20, slowAmplifier));
                    } else if (e instanceof Projectile proj) {
                        proj.setVelocity(proj.getVelocity().multiply(0.5));
                    }
                }
            }, i * 15L);
        }
    }
}
