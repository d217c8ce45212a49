package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Damages every living entity within a small level-scaled radius of the player each time the
 * passive tick hook fires, and shows sparks around the player. Total damage depends on how often
 * the hook is called.
 */
public class StaticField extends PBAbility implements PassiveTickHook {

    public StaticField() {
        super("staticfield", "Static Field", Category.COMBAT, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        double radius = ctx.level() == 1 ? 2.0 : ctx.level() == 2 ? 3.0 : 4.0;
        double dmg = ctx.level() == 1 ? 0.5 : ctx.level() == 2 ? 1.0 : 1.5;

        player.getWorld().spawnParticle(Particle.ELECTRIC_SPARK,
            player.getLocation().add(0, 1, 0), 6, radius * 0.3, 0.4, radius * 0.3, 0.02);

        // Every tick hits all entities in range, each for 0.5, 1 or 1.5 by level. The player is
        // excluded.
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            if (e instanceof LivingEntity && !e.equals(player)) {
                ((LivingEntity) e).damage(dmg, player);
            }
        }
    }
}
