/*
 * Active lightning ability that collects valid living targets within 10 blocks and fires several
 * bolts. Each bolt hits a first target and then jumps to further targets, with damage shrinking
 * after every hit. Struck targets are removed from the shared pool, so no entity is hit by two
 * bolts in one activation, and bolts stop early once the pool runs out.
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

public class ArcSurge extends PBAbility implements ActiveHook {

    public ArcSurge() {
        super("arcsurge", "Arc Surge", Category.COMBAT, TriggerType.ACTIVE);
    }

    /**
     * Cooldown is 12 s, 9 s and 6 s for levels 1, 2 and 3; any level other than 1 or 2 gets 6 s.
     */
    @Override public long getCooldownMs(int level) { return level == 1 ? 12000L : level == 2 ? 9000L : 6000L; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // At level 3 there are 4 bolts with 3 jumps each and 0.20 falloff, so each bolt can hit up
        // to jumps + 1 = 4 targets.
        int bolts = ctx.level() == 1 ? 2 : ctx.level() == 2 ? 3 : 4;
        int jumps = ctx.level() == 1 ? 1 : ctx.level() == 2 ? 2 : 3;
        double falloff = ctx.level() == 3 ? 0.20 : 0.30;
        double baseDamage = 6.0;

        List<LivingEntity> nearby = new ArrayList<>();
        for (Entity e : player.getNearbyEntities(10, 10, 10)) {
            if (e instanceof LivingEntity le && AbilityUtils.isValidTarget(le, player)) nearby.add(le);
        }
        if (nearby.isEmpty()) return;

        for (int b = 0; b < bolts && !nearby.isEmpty(); b++) {
            // Each bolt starts at the first remaining target
            List<LivingEntity> struck = new ArrayList<>();
            LivingEntity current = nearby.remove(0);
            double dmg = baseDamage;
            // The loop runs up to jumps + 1 times. Example: at level 1 a bolt deals 6.0 to its
            // first target, then 6.0 × 0.70 = 4.2 to the second.
            for (int j = 0; j <= jumps && current != null; j++) {
                current.damage(dmg, player);
                struck.add(current);
                player.getWorld().spawnParticle(Particle.ELECTRIC_SPARK, current.getLocation().add(0, 1, 0), 12, 0.3, 0.5, 0.3, 0.05);
                player.getWorld().playSound(current.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.3f, 1.8f);
                dmg *= (1.0 - falloff);
                if (j == jumps) break; // last jump: leave the rest for the next bolt
                // Find next unstruck nearby target
                current = nearby.stream()
                    .filter(e -> !struck.contains(e))
                    .findFirst().orElse(null);
                if (current != null) nearby.remove(current);
            }
        }
    }
}
