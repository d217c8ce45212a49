/*
 * Damage hook that lowers a hit which would leave the player below 2 health, so the player ends
 * exactly at that floor, then grants 100 ticks of Resistance. It fires at most once per
 * level-based cooldown per player. The timestamp is stored only when it actually triggers, so hits
 * that pass do not start the cooldown.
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

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Death-saver: prevents lethal damage once per cooldown window. */
public class LastStand extends PBAbility implements OnDamageTakenHook {

    private final Map<UUID, Long> lastTrigger = new HashMap<>();
    private static final double FLOOR = 2.0; // 1 heart

    public LastStand() {
        super("laststand", "Last Stand", Category.DEFENSE, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        // 60, 50 or 40 seconds for level 1, 2 and above.
        long cooldownMs = switch (ctx.level()) { case 1 -> 60000; case 2 -> 50000; default -> 40000; };
        UUID id = ctx.player().getUniqueId();
        long now = System.currentTimeMillis();
        Long last = lastTrigger.get(id);
        if (last != null && now - last < cooldownMs) return HookResult.allow();

        double currentHp = ctx.player().getHealth();
        // Hits that leave at least FLOOR health pass unchanged; e.g. 6 health and a 4-damage hit
        // leaves exactly 2, which is allowed.
        if (currentHp - incomingDamage >= FLOOR) return HookResult.allow();

        lastTrigger.put(id, now);
        // E.g. 6 health and 10 incoming allows 4, leaving 2; if health is already under 2, the hit
        // is reduced to 0.
        double allowedDamage = Math.max(0, currentHp - FLOOR);
        // Resistance II at level 3 only.
        int buffAmplifier = (ctx.level() == 3) ? 1 : 0;
        ctx.player().addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 100, buffAmplifier));
        ctx.player().getWorld().spawnParticle(Particle.FLASH, ctx.player().getLocation().add(0, 1, 0),
                5, 0.3, 0.5, 0.3, 0.01);
        ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.ITEM_TOTEM_USE, 0.4f, 0.8f);
        return HookResult.modify(allowedDamage);
    }
}
