/*
 * Heals the player by a level-based share of the damage passed to the hit hook, capped at max
 * health, and at level 3 also heals 4 HP on each kill.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;
import com.lordelin.hooks.OnKillHook;

import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Lifesteal — heals the player by a percentage of the damage dealt.
 */
public class Lifesteal extends PBAbility implements OnDamageDealtHook, OnKillHook {

    public Lifesteal() {
        super("lifesteal", "Lifesteal", Category.COMBAT, TriggerType.ON_HIT);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        double pct;
        // Any level other than 1 and 2 uses the 25% rate.
        if (ctx.level() == 1) pct = 0.10;
        else if (ctx.level() == 2) pct = 0.18;
        else pct = 0.25;

        Player player = ctx.player();
        double maxHp = player.getAttribute(Attribute.MAX_HEALTH).getValue();
        double heal = baseDamage * pct;
        // Example at level 2 dealing 10 damage at 19 of 20 HP: heal 1.8, but the total is capped
        // at 20.
        player.setHealth(Math.min(maxHp, player.getHealth() + heal));
        player.getWorld().spawnParticle(Particle.HEART,
            target.getLocation().add(0, 1, 0), 3, 0.2, 0.2, 0.2, 0.01);
        return HookResult.allow();
    }

    // Level 3: heal 4 HP on kill
    @Override
    public void onKill(AbilityContext ctx, LivingEntity killed) {
        if (ctx.level() < 3) return;
        Player player = ctx.player();
        double maxHp = player.getAttribute(Attribute.MAX_HEALTH).getValue();
        // Clamped to max health like the hit heal, so a player at full health gains nothing.
        player.setHealth(Math.min(maxHp, player.getHealth() + 4));
    }
}
