/*
 * Passive death hook that, once per recharge window, cancels a player's death by setting health to
 * 1.0 and playing a totem effect; deaths during the window go through unchanged.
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
import org.bukkit.event.entity.EntityDamageEvent;

public class GuardianSpirit extends PBAbility implements OnDeathHook {
    /**
     * Player UUID to the wall-clock millisecond time before which the save cannot fire again; held
     * only in memory.
     */
    private final Map<UUID, Long> rechargeUntil = new HashMap<>();

    public GuardianSpirit() {
        super("guardianspirit",
            "Guardian Spirit",
            Category.SPECIAL,
            TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDeath(AbilityContext ctx, EntityDamageEvent.DamageCause cause) {
        UUID id = ctx.player().getUniqueId();
        long now = System.currentTimeMillis();
        Long recharge = rechargeUntil.get(id);
        // A death inside the window is allowed, so the player dies normally.
        if (recharge != null && recharge > now) return HookResult.allow();
        // These are 5, 3 and 1.5 minutes; any level other than 1 or 2 gets 90 seconds.
        long rechargeMs = ctx.level() == 1 ? 300_000 : ctx.level() == 2 ? 180_000 : 90_000;
        // The window is set before healing, so every save starts a new recharge.
        rechargeUntil.put(id, now + rechargeMs);
        ctx.player().setHealth(1.0);
        ctx.player().getWorld().spawnParticle(Particle.END_ROD, ctx.player().getLocation().add(0, 1, 0), 30, 0.4, 0.6, 0.4, 0.05);
        ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.ITEM_TOTEM_USE, 0.3f, 1.0f);
        return HookResult.cancel();
    }
}
