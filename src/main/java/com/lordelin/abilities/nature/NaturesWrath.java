/*
 * Draws a ring of vine particles around the caster, then damages and slows every living entity
 * other than the caster within a box sized by level. Radius, damage and cooldown all step up with
 * level.
 */
package com.lordelin.abilities.nature;

import com.lordelin.PBAbilitiesPlugin;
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

public class NaturesWrath extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public NaturesWrath(PBAbilitiesPlugin plugin) {
        super("natureswrath", "Nature's Wrath", Category.NATURE_TIME, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 20000 : level == 2 ? 15000 : 11000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        double radius  = ctx.level() == 1 ? 4  : ctx.level() == 2 ? 6  : 8;
        double damage  = ctx.level() == 1 ? 5.0 : ctx.level() == 2 ? 8.0 : 11.0;

        // Spawn vine ring effect
        Location center = player.getLocation();
        // 18 spokes every 20 degrees, each with points every 1.5 blocks; radius 4 gives points at
        // 0, 1.5 and 3, so 54 spawns.
        for (double angle = 0; angle < 360; angle += 20) {
            double rad = Math.toRadians(angle);
            for (double r = 0; r <= radius; r += 1.5) {
                // Cloned because Location.add changes the location it is called on.
                Location point = center.clone().add(Math.cos(rad) * r, 0, Math.sin(rad) * r);
                point.getWorld().spawnParticle(
                    Particle.BLOCK, point, 6, 0.1, 0.3, 0.1, 0.02,
                    Material.VINE.createBlockData()
                );
            }
        }
        player.getWorld().playSound(center, Sound.BLOCK_GRASS_BREAK, 0.5f, 0.6f);

        // No filter beyond excluding the caster, so other players in the box are hit too.
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            if (!(e instanceof LivingEntity le) || e.equals(player)) continue;
            le.damage(damage, player);
            // 40 ticks is 2 seconds; amplifier 3 is Slowness IV.
            le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 3));
        }
    }
}
