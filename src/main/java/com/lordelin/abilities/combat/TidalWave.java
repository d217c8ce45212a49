/*
 * Sends a wave forward along the player's horizontal facing, one block per tick, for 8, 12 or 16
 * blocks by level. The start location and direction are fixed at activation and shared by every
 * scheduled step. Each step shows splash particles at its point and shoves nearby living entities,
 * other than the player, forward with a small lift.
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

/** ACTIVE: travelling water wall that knocks enemies forward. */
public class TidalWave extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public TidalWave(PBAbilitiesPlugin plugin) {
        super("tidalwave", "Tidal Wave", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override public long getCooldownMs(int level) { return level == 1 ? 16000 : level == 2 ? 12000 : 9000; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player p = ctx.player();
        int distance = ctx.level() == 1 ? 8 : ctx.level() == 2 ? 12 : 16;
        double knockback = ctx.level() == 1 ? 0.6 : ctx.level() == 2 ? 0.9 : 1.2;
        // Zeroing Y before normalizing keeps each step exactly one block long even when the player
        // looks up or down.
        Vector direction = p.getLocation().getDirection().setY(0).normalize();
        Location loc = p.getLocation();
        p.getWorld().playSound(loc, Sound.ENTITY_GENERIC_SPLASH, 0.5f, 0.8f);

        // Starting at 1 puts the first point one block ahead at tick 1, and step n runs at tick n.
        for (int i = 1; i <= distance; i++) {
            final int step = i;
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Cloning loc and direction matters because Vector.multiply and Location.add
                // change the object in place, and both are reused by later steps.
                Location wavePoint = loc.clone().add(direction.clone().multiply(step));
                wavePoint.getWorld().spawnParticle(Particle.SPLASH, wavePoint, 10, 0.8, 0.4, 0.8, 0.05);
                // The 1.2 half-size box is wider than the one-block step, so an entity can sit in
                // two consecutive boxes and be pushed twice.
                for (Entity e : wavePoint.getWorld().getNearbyEntities(wavePoint, 1.2, 1.2, 1.2)) {
                    if (e instanceof LivingEntity && !e.equals(p)) {
                        Vector push = direction.clone().multiply(knockback).setY(0.2);
                        e.setVelocity(e.getVelocity().add(push));
                    }
                }
            }, i);
        }
    }
}
