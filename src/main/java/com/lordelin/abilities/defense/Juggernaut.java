/*
 * Damage hook that reduces each hit by a level-based fraction whenever the player is not
 * sprinting. At level 3 it also zeroes the player's velocity at the moment of the hit. The passive
 * tick only draws stone particles under the same not-sprinting condition, as a visible cue that
 * the reduction is active.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;
import com.lordelin.hooks.PassiveTickHook;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;

/** Reduces incoming damage while the player is not sprinting. */
public class Juggernaut extends PBAbility implements OnDamageTakenHook, PassiveTickHook {

    public Juggernaut() {
        super("juggernaut", "Juggernaut", Category.DEFENSE, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        if (ctx.player().isSprinting()) return HookResult.allow();
        // 20%, 30% or 40% for level 1, 2 and above.
        double reduction = switch (ctx.level()) { case 1 -> 0.20; case 2 -> 0.30; default -> 0.40; };
        if (ctx.level() == 3) {
            // cancel knockback by zeroing velocity.
            ctx.player().setVelocity(ctx.player().getVelocity().multiply(0));
        }
        // E.g. 10 damage at level 3 becomes 6.
        return HookResult.modify(incomingDamage * (1.0 - reduction));
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        if (!ctx.player().isSprinting()) {
            ctx.player().getWorld().spawnParticle(Particle.BLOCK, ctx.player().getLocation(),
                    6, 0.3, 0.05, 0.3, 0.01, Material.STONE.createBlockData());
        }
    }
}
