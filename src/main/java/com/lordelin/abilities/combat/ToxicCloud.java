/*
 * Creates a cloud at the player's location that drifts slowly in a random horizontal direction and
 * damages nearby living entities every 10 ticks, crediting the player. The cloud's center lives in
 * a one-element array so the scheduled tasks can share it and each move it one step further. Tasks
 * run in delay order, so the cloud travels in a steady line.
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
import org.bukkit.util.Vector;

/** ACTIVE: area DoT poison cloud around you. */
public class ToxicCloud extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public ToxicCloud(PBAbilitiesPlugin plugin) {
        super("toxiccloud", "Toxic Cloud", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override public long getCooldownMs(int level) { return level == 1 ? 18000 : level == 2 ? 14000 : 10000; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player p = ctx.player();
        double radius = ctx.level() == 1 ? 2.5 : ctx.level() == 2 ? 3.5 : 4.5;
        int lifespanTicks = ctx.level() == 1 ? 100 : ctx.level() == 2 ? 160 : 220; // 5/8/11 s
        double pulseDamage = ctx.level() == 1 ? 0.75 : ctx.level() == 2 ? 1.25 : 1.75;      // damage per 0.5s pulse
        // An array is used because a lambda can only capture effectively final variables, yet the
        // center must change between pulses.
        Location[] cloudCenter = { p.getLocation() };
        // Each horizontal component falls in [-0.025, 0.025), a per-tick rate that is scaled by 10
        // per pulse.
        Vector drift = new Vector(Math.random() - 0.5, 0, Math.random() - 0.5).multiply(0.05);

        // Pulses come out to 10, 16 or 22; at level 1 that is 10 × 0.75 = 7.5 total damage to an
        // entity that stays inside.
        int ticks = lifespanTicks / 10;
        for (int i = 0; i < ticks; i++) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // The center moves before particles and damage, so even the first pulse hits
                // slightly off the player's starting spot.
                cloudCenter[0] = cloudCenter[0].clone().add(drift.clone().multiply(10));
                cloudCenter[0].getWorld().spawnParticle(Particle.SNEEZE, cloudCenter[0], 20,
                        radius * 0.5, 0.5, radius * 0.5, 0.02);
                for (Entity e : cloudCenter[0].getWorld().getNearbyEntities(cloudCenter[0], radius, radius, radius)) {
                    if (e instanceof LivingEntity && !e.equals(p)) ((LivingEntity) e).damage(pulseDamage, p);
                }
            }, i * 10L);
        }
        // The sound plays once at activation, before any scheduled pulse has run.
        p.getWorld().playSound(p.getLocation(), Sound.ENTITY_SPIDER_AMBIENT, 0.3f, 0.6f);
    }
}
