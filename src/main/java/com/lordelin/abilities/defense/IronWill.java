/*
 * Intercepts harmful potion effects before they apply: the original is cancelled and a copy is
 * added instead. The copy has a shorter duration and, from level 2, a lower amplifier. The
 * softening set marks the player while that copy is being added. If adding it comes back through
 * this hook, it passes unchanged instead of being cut again.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnPotionEffectHook;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Reduces duration of harmful potion effects instead of applying them. */
public class IronWill extends PBAbility implements OnPotionEffectHook {

    /**
     * Only these nine types are softened; any other effect passes untouched.
     */
    private static final Set<PotionEffectType> NEGATIVE = Set.of(
            PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS, PotionEffectType.POISON,
            PotionEffectType.WITHER, PotionEffectType.NAUSEA, PotionEffectType.BLINDNESS,
            PotionEffectType.MINING_FATIGUE, PotionEffectType.HUNGER, PotionEffectType.UNLUCK);

    /** Players whose softened effect is being added: it passes through unchanged. */
    private final Set<UUID> softening = new HashSet<>();

    public IronWill() {
        super("ironwill", "Iron Will", Category.DEFENSE, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onPotionEffect(AbilityContext ctx, PotionEffect effect) {
        if (!NEGATIVE.contains(effect.getType())) return HookResult.allow();
        if (softening.contains(ctx.player().getUniqueId())) return HookResult.allow();
        double durationCut = switch (ctx.level()) { case 1 -> 0.20; case 2 -> 0.35; default -> 0.50; };
        // Duration in ticks, truncated toward zero; e.g. 200 ticks at level 2 gives 200 × 0.65 =
        // 130.
        int newDuration = (int)(effect.getDuration() * (1.0 - durationCut));
        // Level 2 and above also lower the amplifier by one, never below 0, so amplifier 1 becomes
        // 0 and 0 stays 0.
        int newAmplifier = (ctx.level() >= 2) ? Math.max(0, effect.getAmplifier() - 1) : effect.getAmplifier();
        // Re-apply the softened effect and cancel the original.
        ctx.player().getWorld().spawnParticle(Particle.SMOKE,
                ctx.player().getLocation().add(0, 1, 0), 4, 0.15, 0.2, 0.15, 0.01);
        // Adding and removing the mark around the call keeps it set only for the nested add.
        softening.add(ctx.player().getUniqueId());
        ctx.player().addPotionEffect(new PotionEffect(effect.getType(), newDuration, newAmplifier));
        softening.remove(ctx.player().getUniqueId());
        return HookResult.cancel();
    }
}
