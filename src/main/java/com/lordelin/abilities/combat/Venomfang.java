/*
 * Builds stacking poison on hit: a count per attacker and target grows with each hit and sets the
 * strength of a 3-second poison that is applied again on every hit. Damage passes through
 * unchanged.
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

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** HIT: stacking poison — each hit increments poison amplifier. */
public class Venomfang extends PBAbility implements OnDamageDealtHook {

    /**
     * Keyed by attacker UUID plus target UUID; an entry is only cleared when a later hit finds the
     * target no longer poisoned.
     */
    private final Map<String, Integer> stacks = new HashMap<>();

    public Venomfang() { super("venomfang", "Venomfang", Category.COMBAT, TriggerType.ON_HIT); }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        Player p = ctx.player();
        String key = p.getUniqueId() + ":" + target.getUniqueId();
        // Clearing before the merge makes the first hit after poison wears off start again at
        // stack 1.
        if (!target.hasPotionEffect(PotionEffectType.POISON)) stacks.remove(key);
        // The stored count keeps rising past 8; min only caps the value used for effects.
        int stack = Math.min(8, stacks.merge(key, 1, Integer::sum));
        double dpsPerStack = ctx.level() == 1 ? 0.5 : ctx.level() == 2 ? 0.75 : 1.0;
        // At level 2 and stack 3: 0.75 × 3 = 2.25, which rounds to 2 and so gives amplifier 1
        // (Poison II).
        int totalDps = (int) Math.round(dpsPerStack * stack);
        target.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 3 * 20, Math.max(0, totalDps - 1)));
        target.getWorld().spawnParticle(Particle.SNEEZE,
                target.getLocation().add(0, 1, 0), stack * 2, 0.2, 0.3, 0.2, 0.01);
        // Nausea is added on every hit once the capped stack reaches 8.
        if (stack >= 8) target.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 3 * 20, 0));
        return HookResult.allow();
    }
}
