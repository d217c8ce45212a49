/*
 * Counts each player's hits and fires an explosion once the count reaches a threshold set by the
 * level. The explosion damages and ignites nearby living entities, and the count then resets. Hits
 * below the threshold only show a flame hint that grows with the count. The hit's own damage is
 * left unchanged.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

// PASSIVE — every 6th/5th/4th hit (by the player) triggers an AoE explosion
public class Combustion extends PBAbility implements OnDamageDealtHook {

    // Per-player hit counter
    private final Map<UUID, Integer> streaks = new HashMap<>();

    public Combustion() {
        super("combustion", "Combustion", Category.COMBAT, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        Player player = ctx.player();
        // Level 1 needs 6 hits and level 2 needs 5; any other level falls through to 4. The radius
        // follows the same pattern, with 2, 3 or 4 blocks.
        int threshold = ctx.level() == 1 ? 6 : ctx.level() == 2 ? 5 : 4;
        double radius = ctx.level() == 1 ? 2.0 : ctx.level() == 2 ? 3.0 : 4.0;

        // merge stores 1 on a player's first hit and adds 1 on each later hit. At level 3, the
        // fourth hit returns 4 and triggers the explosion.
        int streak = streaks.merge(player.getUniqueId(), 1, Integer::sum);
        if (streak >= threshold) {
            streaks.put(player.getUniqueId(), 0);
            // Explosion centred on target
            target.getWorld().spawnParticle(Particle.FLAME, target.getLocation(), 40, radius * 0.3, 0.5, radius * 0.3, 0.05);
            target.getWorld().playSound(target.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.6f, 1.4f);
            // The radius is used as the half-widths of a box, not a sphere. The target is not
            // excluded, so it also takes the extra 4 damage and 60 ticks (3 s) of fire.
            for (Entity e : target.getWorld().getNearbyEntities(target.getLocation(), radius, radius, radius)) {
                if (e instanceof LivingEntity le && !e.equals(player)) {
                    le.damage(4.0, player);
                    le.setFireTicks(60);
                }
            }
        } else {
            // Hint at streak progress
            player.getWorld().spawnParticle(Particle.FLAME, ctx.item() != null ? player.getEyeLocation() : player.getLocation(), 2 + streak, 0.1, 0.1, 0.1, 0.01);
        }
        return HookResult.allow();
    }
}
