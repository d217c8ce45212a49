/*
 * Once per in-game day, during the first 200 ticks of the world's time of day, heals the player by
 * a share of max health set by level and grants Strength and Speed for 60 seconds. A per-player
 * map of the last day it fired, keyed by UUID, is checked and updated before any effect is
 * applied.
 */
package com.lordelin.abilities.nature;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DawnsEmbrace extends PBAbility implements PassiveTickHook {

    // Track the last in-game day the effect triggered (to prevent spam)
    private final Map<UUID, Long> lastTriggerDay = new HashMap<>();

    // Sunrise is at 0 ticks in Minecraft day cycle
    private static final long SUNRISE_TICK = 0;

    public DawnsEmbrace() {
        super("dawnsembrace", "Dawn's Embrace", Category.NATURE_TIME, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        long worldTime = player.getWorld().getTime();
        // getFullTime keeps counting past each 24000-tick day, so dividing gives a day index that
        // changes when the time of day wraps to 0.
        long currentDay = player.getWorld().getFullTime() / 24000;

        // Only trigger at sunrise window (0–200 ticks)
        if (worldTime > 200) return;

        Long lastDay = lastTriggerDay.get(player.getUniqueId());
        if (lastDay != null && lastDay == currentDay) return; // Already triggered today
        // Recorded before healing so later ticks inside the same window return early.
        lastTriggerDay.put(player.getUniqueId(), currentDay);

        double healPct = ctx.level() == 1 ? 0.30 : ctx.level() == 2 ? 0.50 : 0.75;
        int amplifier = ctx.level() == 1 ? 0 : ctx.level() == 2 ? 1 : 1;

        // Restore health
        double maxHp = player.getAttribute(Attribute.MAX_HEALTH).getValue();
        // Example: 20 max HP, 10 current, level 1 adds 6 for 16; the min keeps the result from
        // passing max health.
        player.setHealth(Math.min(maxHp, player.getHealth() + (maxHp * healPct)));

        // Apply buffs for 60 seconds
        player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 1200, amplifier));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1200, amplifier));

        player.getWorld().spawnParticle(Particle.END_ROD, player.getLocation().add(0, 1, 0), 30, 0.4, 0.6, 0.4, 0.05);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.3f, 1.5f);
    }
}
