/*
 * On-hit fire ring: at most once per attacker every 3 seconds, a hit queues ring tasks spread over
 * about ten ticks. Each task draws twelve flame points at a growing radius around the target,
 * lights fire on empty blocks above flammable ones, and sets nearby living entities other than the
 * attacker alight.
 */
package com.lordelin.abilities.combat;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Inferno — on hit, an expanding ring of fire around the target.
 * Lvl1=2, Lvl2=4, Lvl3=6 radius. 3s cooldown.
 */
public class Inferno extends PBAbility implements OnDamageDealtHook {

    private final PBAbilitiesPlugin plugin;
    /** UUID → last inferno use ms. */
    private final Map<UUID, Long> lastProc = new HashMap<>();

    public Inferno(PBAbilitiesPlugin plugin) {
        super("inferno", "Inferno", Category.COMBAT, TriggerType.ON_HIT);
        this.plugin = plugin;
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        Player player = ctx.player();
        long now = System.currentTimeMillis();
        // The cooldown is keyed by the attacker, not the target, and the timestamp is stored
        // before the ring is built.
        Long last = lastProc.get(player.getUniqueId());
        if (last != null && now - last < 3_000) return HookResult.allow();
        lastProc.put(player.getUniqueId(), now);

        double radius;
        if (ctx.level() == 1) radius = 2;
        else if (ctx.level() == 2) radius = 4;
        else radius = 6;

        // Expanding ring over time
        int steps = (int) radius * 4;
        for (int i = 1; i <= steps; i++) {
            final double r = radius * i / steps;
            // Example at level 1: 8 steps, so ring i has radius i/4 and delay (long)(i * 1.25),
            // giving 1, 2, 3, 5, 6, 7, 8 and 10 ticks.
            long delay = (long) (i * (10.0 / steps)); // spread over ~10 ticks
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Spawn fire at ring perimeter
                for (double angle = 0; angle < 360; angle += 30) {
                    double rad = Math.toRadians(angle);
                    // The target's location is read when each task runs, so the ring follows a
                    // moving target.
                    Location loc = target.getLocation().add(Math.cos(rad) * r, 0.1, Math.sin(rad) * r);
                    loc.getWorld().spawnParticle(Particle.FLAME, loc, 2, 0.05, 0.05, 0.05, 0.01);
                    // Fire goes only into empty blocks that sit on a flammable block.
                    if (loc.getBlock().isEmpty() && loc.getBlock().getRelative(0, -1, 0).getType().isFlammable()) {
                        loc.getBlock().setType(Material.FIRE);
                    }
                    for (Entity e : loc.getWorld().getNearbyEntities(loc, 0.6, 0.6, 0.6)) {
                        if (e instanceof LivingEntity le && !e.equals(player)) {
                            // 60 ticks is 3 seconds of burning.
                            le.setFireTicks(60);
                        }
                    }
                }
            }, delay);
        }

        player.getWorld().playSound(target.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 0.4f, 1.0f);
        return HookResult.allow();
    }
}
