/*
 * Deals bleed damage to entities in Hemorrhage's active bleeds, but only on runs where they moved
 * since the previous run. Each run resolves every tracked UUID to a living entity, drops entries
 * whose entity is gone or dead, compares positions with the stored last location, then saves the
 * current one.
 */
package com.lordelin.util;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.combat.Hemorrhage;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

public class BleedTrackerTask extends BukkitRunnable {

    private final PBAbilitiesPlugin plugin;

    public BleedTrackerTask(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Each map value is the damage dealt on every run where the entity moved.
        Iterator<Map.Entry<UUID, Double>> it = Hemorrhage.ACTIVE_BLEEDS.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<UUID, Double> entry = it.next();
            UUID id = entry.getKey();
            LivingEntity entity = null;

            // Look up the bleeding entity by its UUID.
            for (World w : Bukkit.getWorlds()) {
                Entity e = Bukkit.getEntity(id);
                if (e instanceof LivingEntity) {
                    entity = (LivingEntity) e;
                    break;
                }
            }

            // Removal goes through the iterator, and the matching last-location entry is cleared
            // too.
            if (entity == null || !entity.isValid() || entity.isDead()) {
                it.remove();
                Hemorrhage.LAST_LOCATION.remove(id);
                continue;
            }

            Location last = Hemorrhage.LAST_LOCATION.get(id);
            Location current = entity.getLocation();

            // Only apply damage if the entity actually moved.
            // Threshold avoids float drift counting as movement.
            if (last != null && last.getWorld() != null && last.getWorld().equals(current.getWorld())) {
                // A squared threshold of 0.04 means a 0.2-block move: a 0.3-block step gives 0.09
                // and bleeds, a 0.1-block step gives 0.01 and does not.
                if (last.distanceSquared(current) > 0.04) {
                    entity.damage(entry.getValue());

                    // Blood trail particles at the entity's position.
                    entity.getWorld().spawnParticle(Particle.DUST,
                        current.clone().add(0, 1.0, 0), 6, 0.15, 0.2, 0.15, 0,
                        new Particle.DustOptions(Color.RED, 1.5f));
                }
            }

            // Stored every run, so a new bleed or a world change only sets the baseline and deals
            // no damage that run.
            Hemorrhage.LAST_LOCATION.put(id, current);
        }
    }
}
