package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

// ON_HIT — each hit adds a random curse to the target's stack (up to 5 entries).
// Once 5 stacks are reached, all stacked curses are applied on every hit.
// Curse pool: Weakness, Slowness, Mining Fatigue, Nausea, Blindness
public class CursedBlade extends PBAbility implements OnDamageDealtHook {

    // Potion pool per level — lower levels have a smaller, weaker pool
    private static final PotionEffectType[] SMALL_POOL = {
            PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS
    };
    /**
     * The level-2 pool adds Mining Fatigue to the two level-1 curses.
     */
    private static final PotionEffectType[] MED_POOL = {
            PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS, PotionEffectType.MINING_FATIGUE
    };
    private static final PotionEffectType[] FULL_POOL = {
            PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS,
            PotionEffectType.MINING_FATIGUE, PotionEffectType.NAUSEA, PotionEffectType.BLINDNESS
    };

    // Accumulated curse stacks per target
    private final Map<UUID, List<PotionEffectType>> stacks = new HashMap<>();
    /**
     * One generator serves every target and level.
     */
    private static final Random RANDOM = new Random();

    public CursedBlade() {
        super("cursedblade", "Cursed Blade", Category.COMBAT, TriggerType.ON_HIT);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        // The pool follows the level of the current hit, so curses added at an earlier level stay
        // in the stack.
        PotionEffectType[] pool = ctx.level() == 1 ? SMALL_POOL
                : ctx.level() == 2 ? MED_POOL : FULL_POOL;

        UUID id = target.getUniqueId();
        // A target's stack is never cleared here. After it fills, every later hit skips the add
        // and reapplies all 5 curses.
        List<PotionEffectType> list = stacks.computeIfAbsent(id, k -> new ArrayList<>());

        // Add a random curse to the stack (max 5 entries)
        if (list.size() < 5) {
            // Picks may repeat. For example, a level-1 stack can hold five Weakness entries, which
            // then applies the same effect five times.
            PotionEffectType pick = pool[RANDOM.nextInt(pool.length)];
            // The 5th entry is added and triggers the burst in the same call.
            list.add(pick);
            target.getWorld().spawnParticle(Particle.WITCH,
                    target.getLocation().add(0, 1, 0), 8, 0.2, 0.3, 0.2, 0.02);
        }

        // Trigger at 5 stacks
        if (list.size() >= 5) {
            // 60 ticks is 3 s and 100 ticks is 5 s. Every curse is applied at amplifier 0.
            int duration = ctx.level() == 3 ? 100 : 60;
            for (PotionEffectType type : list) {
                target.addPotionEffect(new PotionEffect(type, duration, 0));
            }
            target.getWorld().spawnParticle(Particle.WITCH,
                    target.getLocation().add(0, 1, 0), 20, 0.4, 0.6, 0.4, 0.05);
            target.getWorld().playSound(target.getLocation(),
                    Sound.ENTITY_WITHER_HURT, 0.3f, 1.6f);
        }

        return HookResult.allow();
    }
}
