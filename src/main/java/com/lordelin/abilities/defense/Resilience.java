/*
 * Passive tick that takes a fixed slice off the player's defense-category cooldowns through the
 * plugin's cooldown manager, so the total reduction grows with how often ticks run.
 */
package com.lordelin.abilities.defense;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

/** Gradually reduces defense-category cooldowns over time. */
public class Resilience extends PBAbility implements PassiveTickHook {

    private final PBAbilitiesPlugin plugin;

    public Resilience(PBAbilitiesPlugin plugin) {
        super("resilience", "Resilience", Category.DEFENSE, TriggerType.PASSIVE);
        this.plugin = plugin;
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        double reductionPct = switch (ctx.level()) { case 1 -> 0.10; case 2 -> 0.20; default -> 0.30; };
        // Despite the percentage, this is a flat time per tick: 100, 200 or 300 ms for level 1, 2
        // and above.
        long reductionMs = (long)(1000 * reductionPct);
        plugin.cooldownManager().reduceCooldowns(ctx.player().getUniqueId(), reductionMs,
                Category.DEFENSE, null, plugin.registry());
    }
}
