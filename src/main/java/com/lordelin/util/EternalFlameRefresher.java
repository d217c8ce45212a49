package com.lordelin.util;

import com.lordelin.abilities.special.EternalFlame;

import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Renews fire ticks on entities marked by
 * {@link com.lordelin.abilities.special.EternalFlame}. Marked entities
 * are dropped once they are gone, dead, in water, fire resistant or no
 * longer burning.
 */
public class EternalFlameRefresher extends BukkitRunnable {

    /** Top up when fire ticks fall to this threshold. */
    private static final int REFRESH_THRESHOLD_TICKS = 20;
    /** Top back up to this many ticks. */
    private static final int REFRESH_AMOUNT_TICKS = 100;

    @Override
    public void run() {
        // PROTECTED_BURNS is a static shared set. Entries are removed through the iterator so
        // dropping them mid-loop is allowed.
        Iterator<UUID> it = EternalFlame.PROTECTED_BURNS.iterator();
        while (it.hasNext()) {
            UUID id = it.next();
            Entity e = Bukkit.getEntity(id);
            // Bukkit.getEntity returns null for entities not loaded, and the instanceof check
            // rejects that too.
            if (!(e instanceof LivingEntity living) || !e.isValid() || living.isDead()) {
                it.remove();
                continue;
            }
            // Stop refreshing once the entity is in water or fire resistant.
            if (living.isInWater() || living.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) {
                it.remove();
                continue;
            }
            if (living.getFireTicks() <= 0) {
                // Already extinguished (or expired). Drop.
                it.remove();
                continue;
            }
            // Twenty ticks is one second at 20 TPS. For example, 15 remaining ticks are reset to
            // 100.
            if (living.getFireTicks() <= REFRESH_THRESHOLD_TICKS) {
                living.setFireTicks(REFRESH_AMOUNT_TICKS);
            }
        }
    }
}
