/*
 * Passive damage hook that raises outgoing damage when the player's health fraction falls below a
 * level-based threshold. The bonus grows linearly from none at the threshold to the full level
 * bonus at zero health, and the new damage is returned through HookResult.modify.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Passive: deals bonus damage scaled by how far below the health threshold the player is.
 */
public class Berserker extends PBAbility implements OnDamageDealtHook {

    public Berserker() {
        super("berserker", "Berserker", Category.COMBAT, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        Player player = ctx.player();
        double thresholdPct = ctx.level() == 1 ? 0.40 : ctx.level() == 2 ? 0.50 : 0.60;
        double maxBonus     = ctx.level() == 1 ? 0.40 : ctx.level() == 2 ? 0.65 : 1.00;

        double maxHealth = player.getAttribute(Attribute.MAX_HEALTH).getValue();
        double hpPct = player.getHealth() / maxHealth;

        // At or above the threshold the hit is allowed with no change and no particles.
        if (hpPct >= thresholdPct) return HookResult.allow();

        // Example: at level 2 (threshold 0.50, max bonus 0.65) and 25% health, scale is 0.5 and
        // bonus is 0.325, so a base of 8.0 becomes 10.6.
        double scale = 1.0 - (hpPct / thresholdPct); // 0 at threshold, 1 at 0 HP
        double bonus = maxBonus * scale;

        // Particle count rises from 4 at the threshold toward 14 near zero health.
        player.getWorld().spawnParticle(Particle.CRIT, target.getLocation().add(0, 1, 0),
                (int)(4 + scale * 10), 0.2, 0.2, 0.2, 0.05);

        return HookResult.modify(baseDamage * (1.0 + bonus));
    }
}
