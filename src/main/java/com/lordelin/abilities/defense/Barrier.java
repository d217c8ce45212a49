/*
 * Active shield: activation adds the player to a set, and the next damage hook consumes that mark,
 * plays break effects and blocks the hit. Activation and damage share only that per-player set, so
 * several activations before a hit still grant a single block. The cooldown between activations
 * comes from getCooldownMs.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Activates a shield that absorbs the next hit taken. */
public class Barrier extends PBAbility implements ActiveHook, OnDamageTakenHook {

    private final Set<UUID> shielded = new HashSet<>();

    public Barrier() {
        super("barrier", "Barrier", Category.DEFENSE, TriggerType.ACTIVE);
    }

    /**
     * 30, 22 or 15 seconds for level 1, 2 and above.
     */
    @Override public long getCooldownMs(int level) { return switch (level) { case 1 -> 30000; case 2 -> 22000; default -> 15000; }; }

    @Override
    public void onActivate(AbilityContext ctx) {
        shielded.add(ctx.player().getUniqueId());
        ctx.player().getWorld().spawnParticle(Particle.BUBBLE_POP, ctx.player().getLocation().add(0, 1, 0), 20, 0.4, 0.6, 0.4, 0.05);
        ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.BLOCK_GLASS_PLACE, 0.4f, 0.9f);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        UUID id = ctx.player().getUniqueId();
        // remove both tests and consumes the shield, so exactly one hit is affected per
        // activation.
        if (!shielded.remove(id)) return HookResult.allow();
        // Level 1 absorbs at most 20 damage; every other level absorbs any amount.
        double cap = switch (ctx.level()) { case 1 -> 20.0; default -> Double.MAX_VALUE; };
        ctx.player().getWorld().spawnParticle(Particle.END_ROD, ctx.player().getLocation().add(0, 1, 0), 30, 0.4, 0.6, 0.4, 0.08);
        ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.ITEM_SHIELD_BREAK, 0.5f, 1.2f);
        // Level 3 also slows living entities within 3 blocks for 60 ticks at amplifier 1, skipping
        // the player.
        if (ctx.level() == 3) {
            for (Entity e : ctx.player().getNearbyEntities(3, 3, 3)) {
                if (e instanceof LivingEntity && !e.equals(ctx.player()))
                    ((LivingEntity) e).addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1));
            }
        }
        // Damage beyond the cap passes through: at level 1 a 26-damage hit becomes 6.
        if (incomingDamage > cap) return HookResult.modify(incomingDamage - cap);
        return HookResult.cancel();
    }
}
