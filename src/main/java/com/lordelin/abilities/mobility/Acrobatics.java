/*
 * Gives a passive chance to shrug off a hit. Each time the damage-taken hook fires, a random roll
 * against a level-based chance decides the outcome. A failed roll lets the damage through
 * unchanged. A successful roll returns a cancel result, adds a short Speed II burst and shows a
 * cloud puff.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;

import java.util.Random;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Acrobatics extends PBAbility implements OnDamageTakenHook {

    private static final Random RANDOM = new Random();

    public Acrobatics() {
        super("acrobatics", "Acrobatics", Category.MOBILITY, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        // Levels 1 and 2 get 10% and 18%, and any other level gets 25%. For example, a roll of
        // 0.15 succeeds at level 2 but fails at level 1.
        double chance = ctx.level() == 1 ? 0.10 : ctx.level() == 2 ? 0.18 : 0.25;
        if (RANDOM.nextDouble() >= chance) return HookResult.allow();

        // Speed lasts 40, 60 or 80 ticks, which is 2, 3 or 4 seconds. Amplifier 1 is Speed II.
        int duration = ctx.level() == 1 ? 40 : ctx.level() == 2 ? 60 : 80;
        ctx.player().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 1));
        ctx.player().getWorld().spawnParticle(Particle.CLOUD,
                ctx.player().getLocation().add(0, 1, 0), 10, 0.3, 0.5, 0.3, 0.05);
        return HookResult.cancel();
    }

}
