/*
 * Strikes the entity the player looks at within 15 blocks for level-scaled damage. It also lowers
 * that entity's attack damage for a level-scaled time through a keyed attribute modifier. A task
 * scheduled at cast time removes the modifier by its key once the time is up.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class SoulRend extends PBAbility implements ActiveHook {

    /**
     * This fixed key identifies the weakening modifier, so the cast can detect and later remove
     * its own modifier.
     */
    private static final NamespacedKey OUT_MOD = new NamespacedKey("lordelin", "soulrend-out");

    public SoulRend() {
        super("soulrend", "Soul Rend", Category.COMBAT, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 16000 : level == 2 ? 12000 : 9000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        LivingEntity target = player.getTargetEntity(15) instanceof LivingEntity
            ? (LivingEntity) player.getTargetEntity(15) : null;
        // With no living entity in sight, the cast deals no damage and produces no effects.
        if (target == null) return;

        double damage = ctx.level() == 1 ? 5.0 : ctx.level() == 2 ? 7.0 : 9.0;
        // As ADD_SCALAR amounts, these subtract 15, 25 or 35 percent of the base attack damage. A
        // base of 10 at level 3 drops by 3.5.
        double reduction = ctx.level() == 1 ? -0.15 : ctx.level() == 2 ? -0.25 : -0.35;
        int durationTicks = ctx.level() == 1 ? 60 : ctx.level() == 2 ? 90 : 120;

        target.damage(damage, player);
        target.getWorld().spawnParticle(Particle.SOUL, target.getLocation().add(0, 1, 0), 15, 0.3, 0.4, 0.3, 0.03);
        target.getWorld().playSound(target.getLocation(), Sound.ENTITY_VEX_DEATH, 0.3f, 0.9f);

        AttributeInstance atk = target.getAttribute(Attribute.ATTACK_DAMAGE);
        // Entities without an attack attribute still take the damage. A target that already
        // carries the modifier keeps its current one and timer, so repeated casts neither stack
        // nor extend the weakening.
        if (atk != null && atk.getModifiers().stream().noneMatch(m -> m.getKey().equals(OUT_MOD))) {
            atk.addModifier(new AttributeModifier(OUT_MOD, reduction, AttributeModifier.Operation.ADD_SCALAR));
            Bukkit.getScheduler().runTaskLater(
                Bukkit.getPluginManager().getPlugin("LordeLin"),
                () -> atk.getModifiers().stream()
                    .filter(m -> m.getKey().equals(OUT_MOD))
                    .forEach(atk::removeModifier),
                durationTicks);
        }
    }
}
