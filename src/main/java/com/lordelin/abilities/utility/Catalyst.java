/*
 * Shortens the player's active-ability cooldowns each time they kill something.
 */
package com.lordelin.abilities.utility;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.OnKillHook;

import org.bukkit.entity.LivingEntity;

public class Catalyst extends PBAbility implements OnKillHook {

    private final PBAbilitiesPlugin plugin;

    public Catalyst(PBAbilitiesPlugin plugin) {
        super("catalyst", "Catalyst", Category.UTILITY, TriggerType.PASSIVE);
        this.plugin = plugin;
    }

    @Override
    public void onKill(AbilityContext ctx, LivingEntity killed) {
        // Level 1 takes 2000 ms off, level 2 takes 3000 ms and any other level takes 4000 ms. The
        // reduction is passed to the cooldown manager for ACTIVE-trigger abilities, using the
        // plugin registry.
        long reductionMs = ctx.level() == 1 ? 2000L : ctx.level() == 2 ? 3000L : 4000L;
        plugin.cooldownManager().reduceCooldowns(
            ctx.player().getUniqueId(), reductionMs, null, TriggerType.ACTIVE, plugin.registry());
    }
}
