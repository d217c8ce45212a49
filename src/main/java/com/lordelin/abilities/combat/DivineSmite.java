/*
 * Raises hit damage against entity types listed as undead and marks them with particles. At level
 * 3 it also makes them glow. For any other type the hit passes through unchanged.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Particle;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

// PASSIVE: +20/35/50% damage vs undead (L3: and applies Glowing to the target).
public class DivineSmite extends PBAbility implements OnDamageDealtHook {

    /**
     * An EnumSet of entity types checked by membership. A type not listed here gets no bonus.
     */
    private static final Set<EntityType> UNDEAD = EnumSet.of(
            EntityType.ZOMBIE, EntityType.SKELETON, EntityType.WITHER_SKELETON,
            EntityType.STRAY, EntityType.HUSK, EntityType.DROWNED,
            EntityType.ZOMBIE_VILLAGER, EntityType.PHANTOM, EntityType.WITHER,
            EntityType.ZOGLIN, EntityType.ZOMBIFIED_PIGLIN
    );

    public DivineSmite() {
        super("divinesmite", "Divine Smite", Category.COMBAT, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        // Returns early for non-undead targets, so they get no particles and no Glowing.
        if (!UNDEAD.contains(target.getType())) return HookResult.allow();

        // Level 1 adds 20% and level 2 adds 35%; any other level gets 50%.
        double bonus = ctx.level() == 1 ? 0.20 : ctx.level() == 2 ? 0.35 : 0.50;
        target.getWorld().spawnParticle(Particle.END_ROD, target.getLocation().add(0, 1, 0), 10, 0.2, 0.3, 0.2, 0.02);

        if (ctx.level() == 3) {
            // Glowing for 3 seconds
            target.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 60, 0));
        }
        // For example, a base of 10 at level 2 becomes 10 × 1.35 = 13.5.
        return HookResult.modify(baseDamage * (1.0 + bonus));
    }
}
