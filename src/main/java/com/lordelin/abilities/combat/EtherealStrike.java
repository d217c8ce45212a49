/*
 * Splashes part of the hit's damage onto every other living entity near the target, except the
 * player. The share and the range grow with level. The main hit's damage is left unchanged.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

// PASSIVE — splashes a share of the hit damage onto living entities around the target
public class EtherealStrike extends PBAbility implements OnDamageDealtHook {

    public EtherealStrike() {
        super("etherealstrike", "Ethereal Strike", Category.COMBAT, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        // Level 1 reaches 2 blocks and level 2 reaches 3; any other level reaches 4. The splash
        // share follows the same pattern, with 30%, 45% or 60%.
        double radius = ctx.level() == 1 ? 2.0 : ctx.level() == 2 ? 3.0 : 4.0;
        double splashPct = ctx.level() == 1 ? 0.30 : ctx.level() == 2 ? 0.45 : 0.60;

        ctx.player().getWorld().spawnParticle(Particle.EFFECT, target.getLocation(), 20, radius * 0.3, 0.3, radius * 0.3, 0.02);

        // This searches a box around the target and skips the target and the player. For example,
        // a base of 10 at level 3 deals 6 to each other living entity in range.
        for (Entity e : target.getNearbyEntities(radius, radius, radius)) {
            if (!(e instanceof LivingEntity) || e.equals(target) || e.equals(ctx.player())) continue;
            ((LivingEntity) e).damage(baseDamage * splashPct, ctx.player());
        }
        return HookResult.allow();
    }
}
