/*
 * Active burst that works only in daytime. It blinds every living entity near the caster and deals
 * extra damage to mob types whose names suggest undead, with radius, damage and cooldown set by
 * level. At night it shows a red action-bar message and returns before any particles, sound or
 * effects.
 */
package com.lordelin.abilities.nature;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SolarFlare extends PBAbility implements ActiveHook {
    public SolarFlare() {
        super("solarflare", "Solar Flare",
                Category.NATURE_TIME, TriggerType.ACTIVE);
    }

    @Override public long getCooldownMs(int level) {
        return level == 1 ? 22_000 : level == 2 ? 17_000 : 13_000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();

        long time = player.getWorld().getTime();
        // World time runs from 0 to 23999 ticks per day; values below 12300 or above 23850 count
        // as day, so a time of 13000 is rejected.
        boolean isDay = time < 12300 || time > 23850;
        if (!isDay) {
            player.sendActionBar(Component.text("Solar Flare only works during the day.", NamedTextColor.RED));
            return;
        }

        double radius = ctx.level() == 1 ? 5.0 : ctx.level() == 2 ? 7.0 : 10.0;
        double undeadDamage = ctx.level() == 1 ? 8.0 : ctx.level() == 2 ? 13.0 : 18.0;

        player.getWorld().spawnParticle(Particle.FLASH,
                player.getLocation().add(0, 1, 0),
                3, 0.2, 0.3, 0.2, 0.01);
        player.getWorld().spawnParticle(Particle.END_ROD,
                player.getLocation(),
                40, radius * 0.4, 0.5, radius * 0.4, 0.05);
        player.getWorld().playSound(player.getLocation(),
                Sound.ENTITY_GENERIC_EXPLODE,
                0.4f, 1.6f);

        // The search box reaches radius blocks from the caster along each axis, so the area is a
        // cube, not a sphere.
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            if (!(e instanceof LivingEntity) || e.equals(player)) continue;
            LivingEntity le = (LivingEntity) e;
            // Every living target in range gets 60 ticks (three seconds) of Blindness, whether or
            // not it is undead.
            le.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 0));

            // Undead are chosen by substring of the entity type name, so any type whose name
            // contains one of the four words takes the damage, credited to the caster.
            String typeName = le.getType().name();
            if (typeName.contains("ZOMBIE") || typeName.contains("SKELETON")
                    || typeName.contains("PHANTOM") || typeName.contains("WITHER")) {
                le.damage(undeadDamage, player);
            }
        }
    }
}
