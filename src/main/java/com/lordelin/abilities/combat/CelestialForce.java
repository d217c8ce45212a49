/*
 * Active ability that strikes the living entity the player is looking at within 20 blocks. It then
 * records, in a public static map keyed by entity UUID, the wall-clock time when that target's
 * suppression window ends. At level 3 it also removes one of the target's potion effects.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class CelestialForce extends PBAbility implements ActiveHook {

    /**
     * Maps entity UUID to a System.currentTimeMillis deadline and is shared across all players; a
     * recast overwrites the entry, and this class never removes entries.
     */
    public static final Map<UUID, Long> SUPPRESSED_UNTIL = new HashMap<>();

    public CelestialForce() {
        super("celestialforce", "Celestial Force", Category.COMBAT, TriggerType.ACTIVE);
    }

    @Override public long getCooldownMs(int level) { return level == 1 ? 18000L : level == 2 ? 14000L : 10000L; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // When the player looks at nothing within 20 blocks, or at a non-living entity, the
        // activation returns without any effect.
        LivingEntity target = player.getTargetEntity(20) instanceof LivingEntity
            ? (LivingEntity) player.getTargetEntity(20) : null;
        if (target == null) return;

        long windowMs    = ctx.level() == 1 ? 3000L  : ctx.level() == 2 ? 5000L  : 8000L;
        double damage    = ctx.level() == 1 ? 6.0    : ctx.level() == 2 ? 9.0    : 12.0;
        boolean stripBuff = ctx.level() == 3;

        // Strike from the sky
        target.getWorld().spawnParticle(Particle.END_ROD, target.getLocation().add(0,3,0), 30, 0.3, 1.5, 0.3, 0.05);
        target.getWorld().playSound(target.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.5f, 1.5f);
        target.damage(damage, player);

        // Mark the target as suppressed until the window ends
        SUPPRESSED_UNTIL.put(target.getUniqueId(), System.currentTimeMillis() + windowMs);

        // Strip one active effect (level 3)
        if (stripBuff) {
            // Removes whichever effect comes first in the collection's iteration order; a target
            // with no active effects is left unchanged.
            target.getActivePotionEffects().stream()
                .findFirst()
                .ifPresent(e -> target.removePotionEffect(e.getType()));
        }
    }
}
