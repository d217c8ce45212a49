/*
 * Active ability that gathers valid living targets within 12 blocks and hits them one after
 * another in the order the server lists them. The number of hits is capped by level, and each hit
 * is weaker than the last by a fixed fraction.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;
import com.lordelin.util.AbilityUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class ChainLightning extends PBAbility implements ActiveHook {

    public ChainLightning() {
        super("chainlightning", "Chain Lightning", Category.COMBAT, TriggerType.ACTIVE);
    }

    @Override public long getCooldownMs(int level) { return level == 1 ? 14000L : level == 2 ? 10000L : 7000L; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // Example: level 2 hits up to 4 targets with 25% falloff, dealing 7.0, 5.25, about 3.94
        // and about 2.95.
        int maxTargets = ctx.level() == 1 ? 2 : ctx.level() == 2 ? 4 : 6;
        double falloff = ctx.level() == 1 ? 0.35 : ctx.level() == 2 ? 0.25 : 0.15;
        double dmg = 7.0;

        List<LivingEntity> pool = new ArrayList<>();
        for (Entity e : player.getNearbyEntities(12, 12, 12)) {
            if (e instanceof LivingEntity le && AbilityUtils.isValidTarget(le, player)) pool.add(le);
        }

        int chained = 0;
        LivingEntity current = null;
        // Each target is removed from the pool when hit, so none is hit twice; with fewer targets
        // than maxTargets the chain simply ends early.
        while (!pool.isEmpty() && chained < maxTargets) {
            current = pool.remove(0);
            current.damage(dmg, player);
            current.getWorld().spawnParticle(Particle.ELECTRIC_SPARK, current.getLocation().add(0,1,0), 15, 0.3, 0.5, 0.3, 0.05);
            current.getWorld().playSound(current.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.35f, 1.6f);
            dmg *= (1.0 - falloff);
            chained++;
        }
    }
}
