/*
 * A hit at or above a level-based threshold arms protection for the next three hits, each reduced
 * by a level-based fraction. The triggering hit itself passes through unchanged, and the remaining
 * count is kept per player UUID.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;

public class Stoneskin extends PBAbility implements OnDamageTakenHook {
    private final Map<UUID, Integer> remainingProtectedHits = new HashMap<>();

    public Stoneskin() { super("stoneskin", "Stoneskin", Category.DEFENSE, TriggerType.PASSIVE); }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        double threshold = ctx.level() == 1 ? 8.0 : ctx.level() == 2 ? 6.0 : 4.0;
        double reduction = ctx.level() == 1 ? 0.25 : ctx.level() == 2 ? 0.35 : 0.5;
        UUID id = ctx.player().getUniqueId();

        int remaining = remainingProtectedHits.getOrDefault(id, 0);
        // While protected hits remain, the threshold is not checked, so a large hit inside the
        // window only uses up a charge and does not refresh the count to 3.
        if (remaining > 0) {
            remainingProtectedHits.put(id, remaining - 1);
            // Example at level 2: 10 damage becomes 10 × (1 − 0.35) = 6.5.
            return HookResult.modify(incomingDamage * (1.0 - reduction));
        }

        if (incomingDamage >= threshold) {
            remainingProtectedHits.put(id, 3);
            ctx.player().getWorld().spawnParticle(Particle.BLOCK, ctx.player().getLocation(), 25, 0.4, 0.6, 0.4, 0.02, Material.STONE.createBlockData());
            ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.BLOCK_STONE_PLACE, 0.35f, 0.8f);
        }
        return HookResult.allow();
    }
}
