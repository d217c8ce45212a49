/*
 * A short ground shake around the player. It overwrites the vertical speed of every other living
 * entity within a box, sending them upward. At level 3 it also slows them. The cooldown and the
 * size of the effect both scale with level.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

// ACTIVE — brief AoE ground shake launching nearby living entities upward
public class Earthquake extends PBAbility implements ActiveHook {

    public Earthquake() {
        super("earthquake", "Earthquake", Category.COMBAT, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        // Level 1 waits 18 s and level 2 waits 14 s; any other level waits 10 s.
        return level == 1 ? 18000L : level == 2 ? 14000L : 10000L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        double radius = ctx.level() == 1 ? 4.0 : ctx.level() == 2 ? 6.0 : 8.0;
        // This is the new Y velocity, and it replaces the current value rather than adding to it.
        // For example, an entity falling at -0.5 is set to 0.9 at level 2.
        double launch  = ctx.level() == 1 ? 0.6 : ctx.level() == 2 ? 0.9 : 1.2;

        Location loc = player.getLocation();
        player.getWorld().spawnParticle(Particle.BLOCK, loc,
                40, radius * 0.3, 0.2, radius * 0.3, 0.05,
                Material.STONE.createBlockData());
        player.getWorld().playSound(loc, Sound.ENTITY_RAVAGER_STEP, 0.8f, 0.5f);

        // The radius is used as the half-widths of a box around the player, so entities at the
        // corners are reached beyond the straight-line radius.
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            if (!(e instanceof LivingEntity) || e.equals(player)) continue;
            LivingEntity le = (LivingEntity) e;
            Vector v = le.getVelocity();
            // The horizontal velocity is kept, so an entity already moving sideways keeps drifting
            // while it is lifted.
            le.setVelocity(new Vector(v.getX(), launch, v.getZ()));
            // At level 3, this adds Slowness II (amplifier 1) for 60 ticks, which is 3 seconds.
            if (ctx.level() == 3) le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1));
        }
    }
}
