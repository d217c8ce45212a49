/*
 * Damage hook for hits from a projectile fired by a living entity: it deals a level-based share of
 * the damage to the shooter and plays particles at both ends. The player's own damage is not
 * reduced. Hits that are not projectiles, or whose shooter is not a living entity, skip
 * everything.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

/** Reflects a portion of incoming projectile damage back to the shooter. */
public class MirrorShield extends PBAbility implements OnDamageTakenHook {

    public MirrorShield() {
        super("mirrorshield", "Mirror Shield", Category.DEFENSE, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        if (!(source instanceof Projectile proj)) return HookResult.allow();
        ProjectileSource projectileSource = proj.getShooter();
        if (!(projectileSource instanceof LivingEntity)) return HookResult.allow();

        double pct = switch (ctx.level()) { case 1 -> 0.20; case 2 -> 0.35; default -> 0.50; };
        // 20%, 35% or 50% for level 1, 2 and above; e.g. a 10-damage arrow at level 2 reflects
        // 3.5.
        double reflected = incomingDamage * pct;
        LivingEntity shooter = (LivingEntity) projectileSource;
        // Called without a source entity, so the shooter takes the damage with no attacker
        // attached.
        shooter.damage(reflected);

        ctx.player().getWorld().spawnParticle(Particle.ENCHANTED_HIT,
                ctx.player().getLocation().add(0, 1, 0), 10, 0.2, 0.3, 0.2, 0.02);
        shooter.getWorld().spawnParticle(Particle.ENCHANTED_HIT,
                shooter.getLocation().add(0, 1, 0), 8, 0.2, 0.3, 0.2, 0.02);
        ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.ITEM_SHIELD_BREAK, 0.4f, 1.3f);
        return HookResult.allow(); // original damage still passes
    }
}
