/*
 * On each hit, has a level-scaled chance to strike the target with lightning. It then chains to at
 * most two other living entities within 5 blocks of the target, leaving the damage of the original
 * hit unchanged.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import java.util.Random;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Stormcaller extends PBAbility implements OnDamageDealtHook {

    /**
     * One shared generator serves every owner of this ability.
     */
    private static final Random RANDOM = new Random();

    public Stormcaller() {
        super("stormcaller", "Stormcaller", Category.COMBAT, TriggerType.ON_HIT);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        double chance = ctx.level() == 1 ? 0.15 : ctx.level() == 2 ? 0.25 : 0.35;
        // nextDouble lies in [0, 1), so the strike fires for rolls below chance, for example 25%
        // of hits at level 2.
        if (RANDOM.nextDouble() >= chance) return HookResult.allow();

        Player player = ctx.player();
        target.getWorld().strikeLightning(target.getLocation());

        int chained = 0;
        // Chain targets are taken in the order getNearbyEntities returns them. The target and
        // attacker are skipped, and the loop stops after two strikes.
        for (Entity e : target.getNearbyEntities(5, 5, 5)) {
            if (chained >= 2) break;
            if (e instanceof LivingEntity && !e.equals(target) && !e.equals(player)) {
                e.getWorld().strikeLightning(e.getLocation());
                chained++;
            }
        }
        return HookResult.allow();
    }
}
