/*
 * Passive death hook that, outside a per-player recharge window, cancels a death and restores a
 * level-based share of maximum health. Level 2 adds Regeneration. Level 3 also adds Absorption and
 * deals 6 damage to living entities within 4 blocks. Recharge times are kept in memory and clamped
 * to the value returned by cooldownFloorMs.
 */
package com.lordelin.abilities.special;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDeathHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Phoenix extends PBAbility implements OnDeathHook {
    /**
     * Player UUID to the wall-clock millisecond time until which deaths are allowed through.
     */
    private final Map<UUID, Long> rechargeUntil = new HashMap<>();

    public Phoenix() {
        super("phoenix",
            "Phoenix",
            Category.SPECIAL,
            TriggerType.PASSIVE);
    }

    @Override
    public boolean isCooldownReductionExempt() {
        // Exempt from cooldown reduction, with a 5-minute floor below.
        return true;
    }

    @Override
    public long cooldownFloorMs() {
        return 300_000L;
    }

    @Override
    public HookResult onDeath(AbilityContext ctx, EntityDamageEvent.DamageCause cause) {
        UUID id = ctx.player().getUniqueId();
        long now = System.currentTimeMillis();
        Long recharge = rechargeUntil.get(id);
        // During recharge the death goes ahead.
        if (recharge != null && recharge > now) return HookResult.allow();
        // These are 10, 8 and 6 minutes; levels other than 1 or 2 get 6.
        long rechargeMs = ctx.level() == 1 ? 600_000 : ctx.level() == 2 ? 480_000 : 360_000;
        // All three level values exceed the 300,000 ms floor, so this clamp only matters if they
        // are lowered below 5 minutes.
        rechargeMs = Math.max(rechargeMs, cooldownFloorMs());
        rechargeUntil.put(id, now + rechargeMs);
        double hpPct = ctx.level() == 1 ? 0.5 : ctx.level() == 2 ? 0.65 : 0.8;
        AttributeInstance attr = ctx.player().getAttribute(Attribute.MAX_HEALTH);
        double maxHp = attr.getValue();
        // For example, 20.0 maximum health at level 2 gives 20.0 × 0.65 = 13.0.
        ctx.player().setHealth(maxHp * hpPct);
        if (ctx.level() >= 2) {
            // 100 ticks (5 seconds) at amplifier 1, which is level II.
            ctx.player().addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 20 * 5, 1));
        }
        if (ctx.level() == 3) {
            ctx.player().addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 20 * 10, 1));
            for (Entity e : ctx.player().getNearbyEntities(4, 4, 4)) {
                // The equals check keeps the player out of their own blast, and the player is
                // passed as the damage source.
                if (e instanceof LivingEntity l && !e.equals(ctx.player()))
                    l.damage(6.0, ctx.player());
            }
        }
        ctx.player().getWorld().spawnParticle(Particle.FLAME, ctx.player().getLocation().add(0, 1, 0), 50, 0.5, 0.8, 0.5, 0.08);
        ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.ITEM_TOTEM_USE, 0.4f, 0.6f);
        return HookResult.cancel();
    }
}
