/*
 * Passive damage hook that, when the struck target is already burning, adds the target to a shared
 * set and raises the hit by 5% at level 2 or 10% at level 3; level 1 only records the target.
 */
package com.lordelin.abilities.special;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.LivingEntity;

public class EternalFlame extends PBAbility implements OnDamageDealtHook {
    public static final Set<UUID> PROTECTED_BURNS = new HashSet<>();

    public EternalFlame() {
        super("eternalflame",
            "Eternal Flame",
            Category.SPECIAL,
            TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        if (target.getFireTicks() <= 0) return HookResult.allow();
        // Entries are added here and never removed in this class.
        PROTECTED_BURNS.add(target.getUniqueId());
        double bonus = ctx.level() == 1 ? 0.0 : ctx.level() == 2 ? 0.05 : 0.10;
        // For example, level 3 with 8.0 base damage returns 8.8.
        return bonus > 0.0 ? HookResult.modify(baseDamage * (1.0 + bonus)) : HookResult.allow();
    }
}
