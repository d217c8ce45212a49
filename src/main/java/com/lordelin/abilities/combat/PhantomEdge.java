/*
 * Raises the damage of each hit this ability's owner deals by a level-scaled bonus and sparks
 * particles on the target. It returns the new amount through HookResult.modify rather than
 * changing the event itself.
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

public class PhantomEdge extends PBAbility implements OnDamageDealtHook {

    public PhantomEdge() {
        super("phantomedge", "Phantom Edge", Category.COMBAT, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        // Approximates armor bypass with a damage bonus of up to 25% that scales with level
        double bypassPct = ctx.level() == 1 ? 0.50 : ctx.level() == 2 ? 0.75 : 1.0;
        target.getWorld().spawnParticle(
            Particle.END_ROD,
            target.getLocation().add(0, 1, 0),
            4, 0.15, 0.2, 0.15, 0.01
        );
        // The multiplier is 1.125, 1.1875 or 1.25 by level. An 8-damage hit at level 2 becomes 8 *
        // 1.1875 = 9.5.
        return HookResult.modify(baseDamage * (1.0 + bypassPct * 0.25));
    }
}
