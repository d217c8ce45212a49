/*
 * Teleports the caster next to the living entity they are looking at and hits it for flat damage,
 * with cooldown and reach set by level. The target lookup, the landing point worked out from the
 * target's location, the teleport and the damage run in that order inside onActivate.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Warpstrike extends PBAbility implements ActiveHook {

    public Warpstrike() {
        super("warpstrike", "Warpstrike", Category.MOBILITY, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        // Level 1 waits 16 s, level 2 waits 12 s, and any other level 9 s.
        return level == 1 ? 16000 : level == 2 ? 12000 : 9000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        int range = ctx.level() == 1 ? 16 : ctx.level() == 2 ? 24 : 32;

        // getTargetEntity is called twice with the same range; anything that is not a
        // LivingEntity, or no hit at all, gives null and the activation ends silently.
        LivingEntity target = player.getTargetEntity(range) instanceof LivingEntity
            ? (LivingEntity) player.getTargetEntity(range) : null;

        if (target == null) return;

        // Teleport 1.2 blocks along the target's facing direction, facing the target
        Vector offset = target.getLocation().getDirection().normalize().multiply(1.2);
        Location dest = target.getLocation().add(offset);
        dest.setDirection(target.getLocation().subtract(dest).toVector());

        player.getWorld().spawnParticle(Particle.PORTAL, player.getLocation(), 20, 0.3, 0.5, 0.3, 0.05);
        player.teleport(dest);
        dest.getWorld().spawnParticle(Particle.PORTAL, dest, 20, 0.3, 0.5, 0.3, 0.05);
        dest.getWorld().playSound(dest, Sound.ENTITY_ENDERMAN_TELEPORT, 0.4f, 1.0f);

        // Immediate flat strike damage
        double strikeDamage = 5.0;
        target.damage(strikeDamage, player);
    }
}
