/*
 * Grants a short speed boost every time the player deals damage, without changing the damage
 * itself.
 */
package com.lordelin.abilities.utility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Adrenaline extends PBAbility implements OnDamageDealtHook {

    public Adrenaline() {
        super("adrenaline", "Adrenaline", Category.UTILITY, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        // Duration is 30, 40 or 50 ticks (1.5, 2 or 2.5 seconds); only level 3 uses amplifier 1,
        // which is Speed II instead of Speed I. Each hit reapplies the effect.
        int duration = ctx.level() == 1 ? 30 : ctx.level() == 2 ? 40 : 50;
        int amplifier = ctx.level() == 3 ? 1 : 0;
        ctx.player().addPotionEffect(
            new PotionEffect(PotionEffectType.SPEED, duration, amplifier));
        ctx.player().getWorld().spawnParticle(Particle.CLOUD,
            ctx.player().getLocation(), 4, 0.2, 0.1, 0.2, 0.01);
        return HookResult.allow();
    }
}
