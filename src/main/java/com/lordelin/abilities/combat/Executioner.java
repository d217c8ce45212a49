/*
 * Raises outgoing damage against wounded targets: when the target's health fraction is below a
 * level-based threshold, the damage is multiplied by a bonus that grows linearly as health nears
 * zero. The number of crit particles grows with that bonus.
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
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;

/**
 * Executioner — up to +40%/65%/100% damage vs. enemies below 50%/60%/70% max HP.
 */
public class Executioner extends PBAbility implements OnDamageDealtHook {

    public Executioner() {
        super("executioner", "Executioner", Category.COMBAT, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        double threshold, maxBonus;
        // Any level other than 1 and 2 falls through to the strongest tier.
        if (ctx.level() == 1) { threshold = 0.50; maxBonus = 0.40; }
        else if (ctx.level() == 2) { threshold = 0.60; maxBonus = 0.65; }
        else { threshold = 0.70; maxBonus = 1.00; }

        AttributeInstance maxHpAttr = target.getAttribute(Attribute.MAX_HEALTH);
        // Targets with no max-health attribute pass through without a modified damage value.
        if (maxHpAttr == null) return HookResult.allow();

        double hpPct = target.getHealth() / maxHpAttr.getValue();
        // The comparison is strict, so a target at exactly the threshold gets no bonus.
        if (hpPct >= threshold) return HookResult.allow();

        // Scale bonus linearly: closer to 0% HP = bigger bonus
        double scale = 1.0 - (hpPct / threshold);
        // Example at level 1 with 5 of 20 HP: hpPct 0.25, scale 1 - 0.25/0.5 = 0.5, bonus 0.4 *
        // 0.5 = 0.2, so 10 damage becomes 12 and (int)(4 + 5) = 9 particles spawn.
        double bonus = maxBonus * scale;

        target.getWorld().spawnParticle(
            Particle.CRIT,
            target.getLocation().add(0, 1, 0), (int)(4 + scale * 10), 0.2, 0.2, 0.2, 0.05);

        return HookResult.modify(baseDamage * (1 + bonus));
    }
}
