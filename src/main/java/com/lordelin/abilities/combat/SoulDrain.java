/*
 * On each hit, restores some of the attacker's health and food and grants experience, scaled by
 * level, and shows heart and ash particles on the target. The damage passes through unchanged.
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

public class SoulDrain extends PBAbility implements OnDamageDealtHook {

    public SoulDrain() {
        super("souldrain", "Soul Drain", Category.COMBAT, TriggerType.ON_HIT);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        Player player = ctx.player();
        double hp = ctx.level() == 1 ? 1.0 : ctx.level() == 2 ? 2.0 : 3.0;
        // Cast to int below, these become 0, 1 and 1 food points, so level 1 restores no food.
        double food = ctx.level() == 1 ? 0.5 : ctx.level() == 2 ? 1.0 : 1.5;
        int xp = ctx.level() == 1 ? 3 : ctx.level() == 2 ? 6 : 10;

        double maxHp = player.getAttribute(Attribute.MAX_HEALTH).getValue();
        // Health is clamped to the player's current maximum. At 19 of 20 health, a level-3 heal of
        // 3 stops at 20.
        player.setHealth(Math.min(maxHp, player.getHealth() + hp));
        // Food level is capped at 20, the vanilla maximum.
        player.setFoodLevel(Math.min(20, player.getFoodLevel() + (int) food));
        player.giveExp(xp);

        player.getWorld().spawnParticle(Particle.HEART,
            target.getLocation().add(0, 1, 0), 2, 0.1, 0.1, 0.1, 0.01);
        player.getWorld().spawnParticle(Particle.ASH,
            target.getLocation().add(0, 0.5, 0), 3, 0.1, 0.1, 0.1, 0.01);

        return HookResult.allow();
    }
}
