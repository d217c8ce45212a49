/*
 * On-hit bleed build-up: each hit raises a per-target stack count up to the level's cap. It
 * publishes the resulting bleed amount and a first-seen location in public static maps and shows
 * red dust sized by the stack.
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
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;

/**
 * Hemorrhage — stacking bleed on hit, up to 3/5/8 stacks by level. Bleed state is exposed
 * through static maps for use elsewhere.
 */
public class Hemorrhage extends PBAbility implements OnDamageDealtHook {

    /** UUID → bleed damage currently active. */
    public static final Map<UUID, Double> ACTIVE_BLEEDS = new HashMap<>();
    /** UUID → last known location. */
    public static final Map<UUID, Location> LAST_LOCATION = new HashMap<>();

    /** UUID → stack count. */
    private final Map<UUID, Integer> stacks = new HashMap<>();

    public Hemorrhage() {
        super("hemorrhage", "Hemorrhage", Category.COMBAT, TriggerType.ON_HIT);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        int cap;
        double perMove;
        if (ctx.level() == 1) { cap = 3; perMove = 0.8; }
        else if (ctx.level() == 2) { cap = 5; perMove = 1.2; }
        else { cap = 8; perMove = 1.8; }

        UUID id = target.getUniqueId();
        // A target missing from ACTIVE_BLEEDS has its count cleared, so the stack restarts at 1
        // once its bleed entry is gone.
        if (!ACTIVE_BLEEDS.containsKey(id)) stacks.remove(id);
        // The stored count keeps rising past the cap; only the value used here is clamped.
        int stack = Math.min(cap, stacks.merge(id, 1, Integer::sum));
        // Example at level 2: the third hit stores 1.2 * 3 = 3.6, and from the fifth hit on it
        // stays at 1.2 * 5 = 6.0.
        ACTIVE_BLEEDS.put(id, perMove * stack);
        // putIfAbsent keeps the location from the first recorded hit; later hits do not update it.
        LAST_LOCATION.putIfAbsent(id, target.getLocation());

        target.getWorld().spawnParticle(Particle.DUST,
            target.getLocation().add(0, 1, 0), stack * 3, 0.2, 0.3, 0.2,
            0.0, new Particle.DustOptions(Color.RED, 1.2f));
        return HookResult.allow();
    }
}
