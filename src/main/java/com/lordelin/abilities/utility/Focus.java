/*
 * Builds a damage bonus while the player stands still and spends it on the next hit. The
 * per-player charge map links the tick hook that fills it with the damage hook that empties it.
 */
package com.lordelin.abilities.utility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;
import com.lordelin.hooks.PassiveTickHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Focus extends PBAbility implements PassiveTickHook, OnDamageDealtHook {

    private final Map<UUID, Double> charge = new HashMap<>();

    public Focus() {
        super("focus", "Focus", Category.UTILITY, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        double maxBonus = ctx.level() == 1 ? 0.15 : ctx.level() == 2 ? 0.25 : 0.40;
        double buildRate = ctx.level() == 3 ? 0.08 : 0.05;
        UUID id = player.getUniqueId();
        // A squared speed above 0.01, meaning a speed above 0.1 per tick, counts as moving and
        // resets the charge.
        if (player.getVelocity().lengthSquared() > 0.01) {
            charge.put(id, 0.0);
            return;
        }
        // Charge grows by buildRate each tick up to maxBonus: level 1 reaches 0.15 after three
        // still ticks, and level 3 reaches 0.40 after about five.
        double current = Math.min(maxBonus, charge.getOrDefault(id, 0.0) + buildRate);
        charge.put(id, current);
        if (current > 0) {
            player.getWorld().spawnParticle(Particle.ENCHANT,
                player.getLocation().add(0, 1, 0),
                (int)(current / maxBonus * 10), 0.2, 0.2, 0.2, 0.3);
        }
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        UUID id = ctx.player().getUniqueId();
        double bonus = charge.getOrDefault(id, 0.0);
        if (bonus <= 0) return HookResult.allow();
        charge.put(id, 0.0);
        ctx.player().getWorld().spawnParticle(Particle.FLASH,
            target.getLocation(), 3, 0.1, 0.1, 0.1, 0.01);
        // The whole charge is consumed: with 0.25 stored, an 8-damage hit becomes 10.
        return HookResult.modify(baseDamage * (1.0 + bonus));
    }
}
