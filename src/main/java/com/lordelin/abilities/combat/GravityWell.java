/*
 * Active pull field: on activation it picks a centre, then queues one task per two ticks for the
 * level's duration. Each task shows portal particles and adds a fixed-strength velocity toward the
 * centre to every living entity and dropped item in range except the caster. All tasks are queued
 * at activation, and the centre stays fixed for the whole duration.
 */
package com.lordelin.abilities.combat;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Gravity Well — place a sphere at target location for duration that pulls entities inward.
 */
public class GravityWell extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public GravityWell(PBAbilitiesPlugin plugin) {
        super("gravitywell", "Gravity Well", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        if (level == 1) return 20_000;
        if (level == 2) return 16_000;
        return 12_000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        double radius;
        int durationTicks;
        double strength;

        if (ctx.level() == 1) { radius = 5; durationTicks = 60;  strength = 0.15; }
        else if (ctx.level() == 2) { radius = 7; durationTicks = 80;  strength = 0.22; }
        else { radius = 9; durationTicks = 100; strength = 0.30; }

        // The centre is the middle of the block the caster looks at within (int) radius * 2 blocks
        // (the cast applies to radius before doubling, e.g. 10 at level 1), or else the caster's
        // own position.
        Location center = player.getTargetBlockExact((int) radius * 2) != null
            ? player.getTargetBlockExact((int) radius * 2).getLocation().add(0.5, 0.5, 0.5)
            : player.getLocation();

        int intervalTicks = 2;
        // Level 1: 60 / 2 = 30 tasks at delays 0, 2, ..., 58 ticks.
        int repeats = durationTicks / intervalTicks;

        for (int i = 0; i < repeats; i++) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Pull entities toward center
                center.getWorld().spawnParticle(Particle.PORTAL, center, 15, radius * 0.4, radius * 0.4, radius * 0.4, 0.05);
                for (Entity e : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
                    if (e.equals(player)) continue;
                    // Skips anything that is neither a living entity nor a dropped item.
                    if (!(e instanceof LivingEntity) && !(e.getType() == EntityType.ITEM)) continue;
                    Vector pull = center.toVector().subtract(e.getLocation().toVector()).normalize().multiply(strength);
                    // The pull is added to the current velocity, so repeated ticks build up speed
                    // toward the centre.
                    e.setVelocity(e.getVelocity().add(pull));
                }
            }, (long) i * intervalTicks);
        }

        center.getWorld().playSound(center, Sound.BLOCK_CONDUIT_AMBIENT, 0.4f, 0.6f);
    }
}
