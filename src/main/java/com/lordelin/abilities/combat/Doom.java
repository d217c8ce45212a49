/*
 * Each hit puts a doom timer on the target. When the timer fires after 100 ticks, the target loses
 * a share of its maximum health. activeTasks maps each target to its pending scheduler task, so a
 * new hit cancels the old timer and starts a fresh one, and only the latest timer fires. At level
 * 3, a timer that brings the target to zero health marks another nearby entity.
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

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

// ON_HIT — marks a target; after 5 s it loses 15/22/30% of its max health. Each hit resets the timer.
public class Doom extends PBAbility implements OnDamageDealtHook {

    /**
     * Used to reach the server scheduler to start and cancel the doom timers.
     */
    private final PBAbilitiesPlugin plugin;
    // target UUID -> task ID for the doom timer
    private final Map<UUID, Integer> activeTasks = new HashMap<>();

    public Doom(PBAbilitiesPlugin plugin) {
        super("doom", "Doom", Category.COMBAT, TriggerType.ON_HIT);
        this.plugin = plugin;
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        mark(ctx.player(), target, ctx.level());
        return HookResult.allow();
    }

    // Marks target; Level 3: if target dies, mark spreads to another living entity in an 8-block radius
    private void mark(Player player, LivingEntity target, int level) {
        UUID id = target.getUniqueId();
        // Cancelling the pending task here is what makes a new hit restart the 5-second countdown
        // instead of stacking a second one.
        Integer existingTask = activeTasks.get(id);
        if (existingTask != null) {
            plugin.getServer().getScheduler().cancelTask(existingTask);
        }

        // Particle mark
        target.getWorld().spawnParticle(Particle.WITCH,
                target.getLocation().add(0, 2.2, 0), 6, 0.1, 0.1, 0.1, 0.01);

        // Level 1 takes 15% and level 2 takes 22%; any other level takes 30%.
        double pct = level == 1 ? 0.15 : level == 2 ? 0.22 : 0.30;

        int taskId = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The entry is removed first, so it is cleared even when the target turns out to be
            // gone.
            activeTasks.remove(id);
            if (!target.isValid() || target.isDead()) return;
            // The loss is based on maximum health, not current health. For example, 20 max HP at
            // level 2 takes 4.4.
            double maxHealth = target.getAttribute(Attribute.MAX_HEALTH).getValue();
            double dmg = maxHealth * pct;
            // Spawn dramatic death particles
            target.getWorld().spawnParticle(Particle.SMOKE, target.getLocation().add(0, 1, 0), 25, 0.3, 0.5, 0.3, 0.05);
            target.getWorld().playSound(target.getLocation(), Sound.ENTITY_WITHER_DEATH, 0.25f, 0.6f);
            // Health is set directly rather than dealt through damage with an attacker, so the
            // loss does not depend on armor. If the result would be zero or below, health is set
            // to 0.
            double newHealth = target.getHealth() - dmg;
            if (newHealth <= 0) {
                target.setHealth(0);
                // Level 3 spread
                if (level == 3) {
                    // This searches a box reaching 8 blocks each way around the dying target. The
                    // first living entity that is neither the target nor the player gets a new
                    // mark, which starts its own timer and can spread again.
                    for (Entity e : target.getNearbyEntities(8, 8, 8)) {
                        if (e instanceof LivingEntity && !e.equals(target) && !e.equals(player)) {
                            LivingEntity next = (LivingEntity) e;
                            // Re-mark the first living entity found
                            mark(player, next, level);
                            break;
                        }
                    }
                }
            } else {
                target.setHealth(newHealth);
            }
        }, 100L).getTaskId(); // 5 s = 100 ticks

        // The id is stored after scheduling, so the map always points at the newest timer, which
        // is the one the next hit will cancel.
        activeTasks.put(id, taskId);
    }
}
