/*
 * Adds a flat 1, 2 or 3 damage by level to every hit, returned through the hook result, and shows
 * a few portal particles at the target's chest height.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;

/** PASSIVE: flat bonus damage on every hit, scaling with level. */
public class VoidTouch extends PBAbility implements OnDamageDealtHook {

    public VoidTouch() { super("voidtouch", "Void Touch", Category.COMBAT, TriggerType.PASSIVE); }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        double bonus = ctx.level() == 1 ? 1.0 : ctx.level() == 2 ? 2.0 : 3.0;
        target.getWorld().spawnParticle(Particle.PORTAL, target.getLocation()
                .add(0, 1, 0), 3, 0.05, 0.05, 0.05, 0.01);
        // The bonus stacks on whatever base damage arrives; base 5 at level 2 returns 7.
        return HookResult.modify(baseDamage + bonus);
    }
}
