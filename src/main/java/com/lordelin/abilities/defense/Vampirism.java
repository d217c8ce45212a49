/*
 * On each hit the player deals, heals them by 8, 14 or 20 percent of an armor-adjusted damage
 * estimate, capped at max health, and shows dark red dust at the target.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Vampirism extends PBAbility implements OnDamageDealtHook {
    public Vampirism() { super("vampirism", "Vampirism", Category.DEFENSE, TriggerType.ON_HIT); }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        double pct = ctx.level() == 1 ? 0.08 : ctx.level() == 2 ? 0.14 : 0.20;
        Player player = ctx.player();
        double maxHp = player.getAttribute(Attribute.MAX_HEALTH).getValue();

        // Approximate Vampirism based on damage that likely lands after target armor reduction.
        double armorAttr = target.getAttribute(Attribute.ARMOR) != null ? target.getAttribute(Attribute.ARMOR).getValue() : 0;
        // Each armor point removes 4 percent, and at least 20 percent is always kept: 10 armor
        // gives 0.6, and 25 or more gives 0.2. Example: 10 base damage against 10 armor at level 3
        // heals 10 × 0.6 × 0.2 = 1.2.
        double mitigationFactor = Math.max(0.2, 1.0 - (armorAttr / 25.0));
        double postArmorEstimate = baseDamage * mitigationFactor;
        double heal = postArmorEstimate * pct;
        player.setHealth(Math.min(maxHp, player.getHealth() + heal));
        player.getWorld().spawnParticle(Particle.DUST, target.getLocation().add(0, 1, 0), 4, 0.2, 0.2, 0.2, 0, new Particle.DustOptions(Color.fromRGB(139, 0, 0), 1.3f));
        // The dealt damage is left as it is; only the attacker's health changes.
        return HookResult.allow();
    }
}
