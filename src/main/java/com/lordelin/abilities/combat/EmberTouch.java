package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import org.bukkit.entity.LivingEntity;

// ON_HIT: Ignite the hit target (Fire Aspect equivalent). Duration: 3/5/7 seconds.
public class EmberTouch extends PBAbility implements OnDamageDealtHook {

    public EmberTouch() {
        super("embertouch", "Ember Touch", Category.COMBAT, TriggerType.ON_HIT);
    }

    /**
     * Keeps the longer of the current burn and this level's burn, so a hit never shortens a fire.
     * Example: 120 remaining ticks at level 1 stays 120.
     */
    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        // setFireTicks: 20 ticks per second
        int fireTicks = ctx.level() == 1 ? 60 : ctx.level() == 2 ? 100 : 140;
        // setFireTicks always overrides — guard against accidentally reducing existing burn
        target.setFireTicks(Math.max(target.getFireTicks(), fireTicks));
        return HookResult.allow();
    }
}
