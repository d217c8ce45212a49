/*
 * Passive damage counter per player: each hit that is let through adds its raw damage to a meter.
 * Once the meter has reached the level's threshold, the next hit is cancelled and the meter resets
 * to zero. The hit that fills the meter still lands in full; only the following one is blocked.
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

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;

/** Accumulates damage; when full, the next source of damage is blocked. */
public class Aegis extends PBAbility implements OnDamageTakenHook {

    /**
     * Per-player accumulated damage; a player with no entry counts as 0.
     */
    private final Map<UUID, Double> meter = new HashMap<>();

    public Aegis() {
        super("aegis", "Aegis", Category.DEFENSE, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        // Threshold in damage points: 20 at level 1, 16 at level 2, and 12 for any other level.
        double threshold = switch (ctx.level()) { case 1 -> 20; case 2 -> 16; default -> 12; };
        UUID id = ctx.player().getUniqueId();
        double current = meter.getOrDefault(id, 0.0);
        if (current >= threshold) {
            meter.put(id, 0.0);
            ctx.player().getWorld().spawnParticle(Particle.END_ROD, ctx.player().getLocation().add(0, 1, 0), 25, 0.4, 0.6, 0.4, 0.05);
            ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.ITEM_SHIELD_BLOCK, 0.5f, 1.1f);
            return HookResult.cancel();
        }
        meter.put(id, current + incomingDamage);
        // The shown percentage is capped at 100; e.g. threshold 16, meter 10 and an 8-damage hit
        // stores 18 and shows 100%, so the next hit is blocked.
        double pct = Math.min(1.0, (current + incomingDamage) / threshold);
        ctx.player().sendActionBar(Component.text(
                "Aegis: " + (int)(pct * 100) + "%", NamedTextColor.GOLD));
        return HookResult.allow();
    }
}
