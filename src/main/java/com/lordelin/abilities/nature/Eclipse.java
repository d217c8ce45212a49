/*
 * Alternates every 30 seconds between an empowered phase that raises the holder's outgoing damage
 * and a waning phase that lowers it, showing the phase and seconds left on the action bar each
 * passive tick. Both hooks take the phase from the same static start time, so every player shares
 * one global cycle.
 */
package com.lordelin.abilities.nature;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;
import com.lordelin.hooks.PassiveTickHook;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Eclipse extends PBAbility implements PassiveTickHook, OnDamageDealtHook {

    // Toggles between empowered/waning every 30 seconds
    private static final long PHASE_MS = 30_000;
    /**
     * Taken once when the class loads, not per player.
     */
    private static final long EPOCH = System.currentTimeMillis();

    public Eclipse() {
        super("eclipse", "Eclipse", Category.NATURE_TIME, TriggerType.PASSIVE);
    }

    private boolean isEmpowered() {
        long elapsed = System.currentTimeMillis() - EPOCH;
        // Example: 45 s after EPOCH, 45000 / 30000 = 1, which is odd, so the phase is waning.
        return (elapsed / PHASE_MS) % 2 == 0;
    }

    private long msRemainingInPhase() {
        long elapsed = System.currentTimeMillis() - EPOCH;
        // At 45 s this gives 30000 - 15000 = 15000 ms; the action bar floors it to 15s.
        return PHASE_MS - (elapsed % PHASE_MS);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        boolean empowered = isEmpowered();

        player.getWorld().spawnParticle(
            empowered ? Particle.FLAME : Particle.SMOKE,
            player.getLocation().add(0, 1, 0), 6, 0.2, 0.3, 0.2, 0.01
        );

        // Action bar status
        player.sendActionBar(Component.text(
            (empowered ? "Empowered" : "Waning") + ": " + (msRemainingInPhase() / 1000) + "s",
            empowered ? NamedTextColor.GOLD : NamedTextColor.DARK_PURPLE
        ));
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        double empoweredBonus = ctx.level() == 1 ? 0.20 : ctx.level() == 2 ? 0.32 : 0.45;
        double waningPenalty  = ctx.level() == 1 ? -0.20 : ctx.level() == 2 ? -0.15 : -0.08;

        double modifier = isEmpowered() ? empoweredBonus : waningPenalty;
        // Example at level 2 on 10 damage: empowered gives 13.2, waning gives 8.5.
        return HookResult.modify(baseDamage * (1.0 + modifier));
    }
}
