package com.lordelin.abilities.special;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BerserkPulse extends PBAbility implements ActiveHook {
    public BerserkPulse() {
        super("berserkpulse", "Berserk Pulse",
                Category.SPECIAL, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 60_000 : level == 2 ? 45_000 : 35_000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // Any level above 2 uses the level-3 values for radius and duration.
        double radius = ctx.level() == 1 ? 6.0 : ctx.level() == 2 ? 9.0 : 12.0;
        // Durations are in ticks: 60, 90 or 120, which is 3, 4.5 or 6 seconds at 20 ticks per
        // second.
        int duration = ctx.level() == 1 ? 60 : ctx.level() == 2 ? 90 : 120;

        player.getWorld().spawnParticle(Particle.FLAME,
                player.getLocation(),
                40, radius * 0.4, 0.5, radius * 0.4, 0.03);
        player.getWorld().playSound(player.getLocation(),
                Sound.ENTITY_RAVAGER_ROAR, 0.4f, 0.7f);

        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            // Any player in range is affected with no further filter; other entity types are
            // skipped.
            if (!(e instanceof Player)) continue;
            Player ally = (Player) e;
            ally.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration, 1));
            ally.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 0));
            ally.getWorld().spawnParticle(Particle.FLAME,
                    ally.getLocation().add(0, 1, 0),
                    10, 0.2, 0.3, 0.2, 0.02);
        }

        // The caster gets Strength only; this line gives no Speed.
        player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration, 1));
    }
}
