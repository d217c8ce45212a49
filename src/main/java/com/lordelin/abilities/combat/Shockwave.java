/*
 * On each hit, knocks every living entity around the attacker outward, with a level-scaled reach,
 * and plays a blast effect at the attacker. The hit's damage is left unchanged.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

public class Shockwave extends PBAbility implements OnDamageDealtHook {

    public Shockwave() {
        super("shockwave", "Shockwave", Category.COMBAT, TriggerType.ON_HIT);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        double radius = ctx.level() == 1 ? 4.0 : ctx.level() == 2 ? 6.0 : 8.0;

        ctx.player().getWorld().spawnParticle(Particle.EXPLOSION,
            ctx.player().getLocation(), 3, radius * 0.3, 0.3, radius * 0.3, 0.01);
        ctx.player().getWorld().playSound(ctx.player().getLocation(),
            Sound.ENTITY_GENERIC_EXPLODE, 0.4f, 1.3f);

        // The box is centred on the attacker, not the victim, so the struck target is pushed as
        // well when it is within range.
        for (Entity e : ctx.player().getNearbyEntities(radius, radius, radius)) {
            if (e instanceof LivingEntity && !e.equals(ctx.player())) {
                Vector dir = e.getLocation().toVector()
                    .subtract(ctx.player().getLocation().toVector());
                // An entity at almost the same position has no usable direction. A fixed +Z
                // direction keeps normalize() from working on a near-zero vector.
                if (dir.lengthSquared() < 0.01) dir = new Vector(0, 0, 1);
                dir.normalize().multiply(0.8);
                // setY replaces the normalized vertical part with a fixed 0.3 lift. A target above
                // or below the attacker therefore gets less than 0.8 of horizontal push.
                e.setVelocity(e.getVelocity().add(dir.setY(0.3)));
            }
        }
        return HookResult.allow();
    }
}
