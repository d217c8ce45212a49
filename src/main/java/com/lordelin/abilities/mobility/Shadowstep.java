/*
 * Active teleport behind the living entity the player is looking at, within a level-based range.
 * The destination is 1.5 blocks opposite the target's facing direction, and the player is turned
 * to face the target. If no entity is targeted or it is not living, nothing happens. Smoke marks
 * both ends.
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

public class Shadowstep extends PBAbility implements ActiveHook {

    public Shadowstep() {
        super("shadowstep", "Shadowstep", Category.MOBILITY, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) { return 12_000; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        int range = ctx.level() == 1 ? 10 : ctx.level() == 2 ? 15 : 20;

        // The range is 10, 15 or 20 blocks. A non-living target is treated the same as no target.
        LivingEntity target = player.getTargetEntity(range) instanceof LivingEntity
                ? (LivingEntity) player.getTargetEntity(range) : null;

        if (target == null) return;

        // Teleport to a position behind the target (opposite of their facing direction)
        Vector behind = target.getLocation().getDirection().normalize().multiply(-1.5);
        Location dest = target.getLocation().add(behind);
        // The direction is the vector from the destination to the target's position, so the player
        // arrives looking at the target.
        dest.setDirection(target.getLocation().subtract(dest).toVector());

        player.getWorld().spawnParticle(Particle.LARGE_SMOKE,
                player.getLocation(), 15, 0.2, 0.4, 0.2, 0.02);
        player.teleport(dest);
        dest.getWorld().spawnParticle(Particle.LARGE_SMOKE,
                dest, 15, 0.2, 0.4, 0.2, 0.02);
        dest.getWorld().playSound(dest, Sound.ENTITY_ENDERMAN_TELEPORT, 0.35f, 0.8f);
    }

}
