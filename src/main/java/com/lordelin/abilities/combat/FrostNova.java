/*
 * Active area attack: on activation it picks radius, Slowness duration and damage by level, shows
 * a snowflake burst and glass sound at the caster, then damages and slows every living entity in
 * range except the caster.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Frost Nova — AOE freeze on activation.
 */
public class FrostNova extends PBAbility implements ActiveHook {

    public FrostNova() {
        super("frostnova", "Frost Nova", Category.COMBAT, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        if (level == 1) return 14_000;
        if (level == 2) return 10_000;
        return 7_000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        double radius;
        int freezeTicks;
        double damage;

        // Freeze times are in ticks, so 40/60/80 means 2/3/4 seconds at the normal 20 ticks per
        // second.
        if (ctx.level() == 1) { radius = 4; freezeTicks = 40;  damage = 4; }
        else if (ctx.level() == 2) { radius = 6; freezeTicks = 60;  damage = 6; }
        else { radius = 8; freezeTicks = 80;  damage = 8; }

        // Visual burst
        player.getWorld().spawnParticle(Particle.SNOWFLAKE,
            player.getLocation(), 60, radius * 0.5, 0.3, radius * 0.5, 0.05);
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_GLASS_BREAK, 0.6f, 1.3f);

        // The search box reaches radius blocks from the caster along each axis, so the area is a
        // cube, not a sphere.
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            if (e instanceof LivingEntity le && !e.equals(player)) {
                // Damage is attributed to the caster as its source.
                le.damage(damage, player);
                // Amplifier 2 is Slowness III.
                le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, freezeTicks, 2));
            }
        }
    }
}
