/*
 * On-hit random debuff: each hit applies a potion effect from a pool that widens with level, at
 * most once per target per second, rerolling so a target never gets the same primary effect twice
 * in a row. At level 3 a quarter of applications add a second draw. Both tracking maps belong to
 * this ability instance and are shared by all its holders.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Hex — applies a random negative effect. Max one per target per second. Same effect can't
 * repeat consecutively — unless level 3 (25% chance to stack a second).
 */
public class Hex extends PBAbility implements OnDamageDealtHook {

    private static final PotionEffectType[] SMALL_POOL  = { PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS };
    private static final PotionEffectType[] MED_POOL    = { PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS, PotionEffectType.NAUSEA };
    private static final PotionEffectType[] FULL_POOL   = {
        PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS, PotionEffectType.NAUSEA,
        PotionEffectType.BLINDNESS, PotionEffectType.MINING_FATIGUE
    };

    /** UUID of target → last rolled effect for consecutive-repeat prevention. */
    private final Map<UUID, PotionEffectType> lastRolled = new HashMap<>();
    /** UUID of target → timestamp ms of last hex application. */
    private final Map<UUID, Long> lastRollTime = new HashMap<>();

    private static final Random RANDOM = new Random();

    public Hex() {
        super("hex", "Hex", Category.COMBAT, TriggerType.ON_HIT);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        UUID id = target.getUniqueId();

        // 1/second cooldown per target
        long now = System.currentTimeMillis();
        Long last = lastRollTime.get(id);
        // Uses wall-clock time; a hit within 1000 ms of the last applied hex passes through and
        // does not refresh the timer.
        if (last != null && now - last < 1000) return HookResult.allow();

        PotionEffectType[] pool;
        int duration;
        // Durations of 40/70/100 ticks are 2, 3.5 and 5 seconds; any level other than 1 and 2 uses
        // the full pool.
        if (ctx.level() == 1) { pool = SMALL_POOL;  duration = 40; }
        else if (ctx.level() == 2) { pool = MED_POOL; duration = 70; }
        else { pool = FULL_POOL; duration = 100; }

        // Pick effect, never same consecutive
        PotionEffectType prev = lastRolled.get(id);
        PotionEffectType chosen;
        do {
            chosen = pool[RANDOM.nextInt(pool.length)];
        } while (chosen.equals(prev) && pool.length > 1);

        target.addPotionEffect(new PotionEffect(chosen, duration, 0));

        // Level 3: 25% chance to stack a second
        if (ctx.level() == 3 && RANDOM.nextDouble() < 0.25) {
            // This extra draw has no repeat check, so it may match the first effect.
            PotionEffectType second = pool[RANDOM.nextInt(pool.length)];
            target.addPotionEffect(new PotionEffect(second, duration, 0));
        }

        // Only the primary effect is remembered for the next repeat check.
        lastRolled.put(id, chosen);
        lastRollTime.put(id, now);

        target.getWorld().spawnParticle(Particle.WITCH,
            target.getLocation().add(0, 1, 0), 10, 0.2, 0.3, 0.2, 0.02);
        target.getWorld().playSound(target.getLocation(), Sound.ENTITY_WITCH_CELEBRATE, 0.3f, 0.8f);
        return HookResult.allow();
    }
}
