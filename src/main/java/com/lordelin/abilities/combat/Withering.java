/*
 * On activation, applies wither by level to the living entity the player is looking at within 15
 * blocks, and does nothing when there is none.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** ACTIVE: applies wither to the targeted entity within 15 blocks. */
public class Withering extends PBAbility implements ActiveHook {

    public Withering() { super("withering", "Withering", Category.COMBAT, TriggerType.ACTIVE); }

    @Override public long getCooldownMs(int level) { return level == 1 ? 20000 : level == 2 ? 15000 : 11000; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player p = ctx.player();
        // A missing target fails instanceof just like a non-living one, so both end up as null.
        LivingEntity target = p.getTargetEntity(15) instanceof LivingEntity
                ? (LivingEntity) p.getTargetEntity(15) : null;
        if (target == null) return;
        // 60, 100 or 140 ticks, which is 3, 5 or 7 seconds at 20 ticks per second.
        int duration = ctx.level() == 1 ? 3 * 20 : ctx.level() == 2 ? 5 * 20 : 7 * 20;
        // Amplifiers count from zero, so the levels give Wither I, II and III.
        int amplifier = ctx.level() == 1 ? 0 : ctx.level() == 2 ? 1 : 2;
        target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, duration, amplifier));
    }
}
