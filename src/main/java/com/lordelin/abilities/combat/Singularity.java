/*
 * Creates a gravity well at the targeted block that pulls nearby living entities toward its centre
 * every 2 ticks. At the end it damages everything it ever caught. The pull tasks and the final
 * implosion task share the captured center and the caught set. The implosion is scheduled after
 * the last pull, so the set is complete when it is read.
 */
package com.lordelin.abilities.combat;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Singularity extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public Singularity(PBAbilitiesPlugin plugin) {
        super("singularity", "Singularity", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 30000 : level == 2 ? 24000 : 18000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        double radius = ctx.level() == 1 ? 5.0 : ctx.level() == 2 ? 7.0 : 9.0;
        double perEntityDamage = ctx.level() == 1 ? 3.0 : ctx.level() == 2 ? 5.0 : 7.0;

        // The cast binds before the multiplication, so the reach is 10, 14 or 18 blocks, twice the
        // radius.
        Location center = player.getTargetBlockExact((int) radius * 2) != null
            ? player.getTargetBlockExact((int) radius * 2).getLocation().add(0.5, 0.5, 0.5)
            : player.getLocation();

        // A set, so an entity caught by many pulses is damaged once at the implosion.
        Set<LivingEntity> caught = new HashSet<>();

        player.getWorld().playSound(center, Sound.BLOCK_CONDUIT_ACTIVATE, 0.4f, 0.5f);

        // Pull phase: 30 pulses, one every 2 ticks
        for (int i = 0; i < 30; i++) {
            // The pulses run at ticks 0, 2, … 58, leaving a 4-tick gap before the implosion.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                center.getWorld().spawnParticle(Particle.PORTAL, center, 8, 0.3, 0.3, 0.3, 0.02);
                for (Entity e : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
                    if (e instanceof LivingEntity && !e.equals(player)) {
                        LivingEntity le = (LivingEntity) e;
                        caught.add(le);
                        // Each pulse adds a 0.25-length push toward the centre on top of the
                        // entity's current velocity. Repeated pulses build speed toward the
                        // centre.
                        Vector pull = center.toVector().subtract(le.getLocation().toVector())
                            .normalize().multiply(0.25);
                        le.setVelocity(le.getVelocity().add(pull));
                    }
                }
            }, i * 2L);
        }

        // Implosion at tick 62
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            int count = caught.size();
            // Particle count grows with the number caught: 3 entities give 5 emitters.
            center.getWorld().spawnParticle(Particle.EXPLOSION_EMITTER, center,
                2 + count, 0.4, 0.4, 0.4, 0.02);
            center.getWorld().playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 0.5f);
            for (LivingEntity le : caught) {
                // Entities that died or were removed during the pull are skipped. One caught
                // earlier but now outside the radius is still hit.
                if (le.isValid()) le.damage(perEntityDamage, player);
            }
        }, 62L);
    }
}
