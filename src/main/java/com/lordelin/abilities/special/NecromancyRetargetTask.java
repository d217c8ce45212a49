/*
 * Periodic task that walks every owner's servant list from Necromancy. For each online owner, it
 * gives each idle servant mob the first nearby Monster that is not one of that owner's servants.
 * Each run only sets targets and leaves the map unchanged.
 */
package com.lordelin.abilities.special;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/** Periodic retargeting for necromancy servants. */
public class NecromancyRetargetTask extends BukkitRunnable {
    private final Necromancy necromancy;

    public NecromancyRetargetTask(Necromancy necromancy) {
        this.necromancy = necromancy;
    }

    @Override
    public void run() {
        for (Map.Entry<UUID, List<UUID>> entry : necromancy.servantsView().entrySet()) {
            Player owner = Bukkit.getPlayer(entry.getKey());
            // Servants of offline owners keep whatever target they had.
            if (owner == null || !owner.isOnline()) continue;
            for (UUID servantId : entry.getValue()) {
                Entity e = Bukkit.getEntity(servantId);
                // Skips UUIDs whose entity is gone, invalid or not a Mob.
                if (!(e instanceof Mob servant) || !e.isValid()) continue;
                if (servant.getTarget() == null || servant.getTarget().isDead()) {
                    // findFirst takes whichever matching monster within 12 blocks the search
                    // returns first, not necessarily the nearest.
                    servant.getNearbyEntities(12, 12, 12).stream()
                        .filter(n -> n instanceof Monster && !entry.getValue().contains(n.getUniqueId()))
                        .map(n -> (LivingEntity) n)
                        .findFirst()
                        .ifPresent(servant::setTarget);
                }
            }
        }
    }
}
