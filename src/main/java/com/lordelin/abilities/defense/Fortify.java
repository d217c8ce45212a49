/*
 * Damage hook that scales a hit down by a level-based fraction while the player is sneaking and
 * leaves it unchanged otherwise, showing stone particles when it applies.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;

/** Reduces incoming damage while the player is sneaking. */
public class Fortify extends PBAbility implements OnDamageTakenHook {

    public Fortify() {
        super("fortify", "Fortify", Category.DEFENSE, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        if (!ctx.player().isSneaking()) return HookResult.allow();
        // Cut of 10%, 18% or 25% for level 1, 2 and above.
        double reduction = switch (ctx.level()) { case 1 -> 0.10; case 2 -> 0.18; default -> 0.25; };
        ctx.player().getWorld().spawnParticle(Particle.BLOCK, ctx.player().getLocation(), 10,
                0.3, 0.5, 0.3, 0.02, Material.STONE.createBlockData());
        // E.g. 10 damage at level 2 becomes 10 × 0.82 = 8.2.
        return HookResult.modify(incomingDamage * (1.0 - reduction));
    }
}
