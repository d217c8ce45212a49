/*
 * Passive tick hook that pulls dropped item entities within a level-based box toward the player,
 * setting each item's velocity to a fixed speed along the line from item to player.
 */
package com.lordelin.abilities.special;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Magnetism extends PBAbility implements PassiveTickHook {
    public Magnetism() {
        super("magnetism",
            "Magnetism",
            Category.SPECIAL,
            TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        // Half-widths of the search box are 5, 8 or 12 blocks; levels other than 1 or 2 use 12.
        double radius = ctx.level() == 1 ? 5.0 : ctx.level() == 2 ? 8.0 : 12.0;
        double speed = ctx.level() == 3 ? 0.35 : 0.25;
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            if (!(e instanceof Item item)) continue;
            // Normalizing makes the pull the same at every distance, 0.25 or 0.35 blocks per tick
            // after the multiply below.
            Vector dir = player.getLocation().toVector().subtract(item.getLocation().toVector()).normalize();
            item.setVelocity(dir.multiply(speed));
            item.getWorld().spawnParticle(Particle.CRIT, item.getLocation(), 2, 0.05, 0.05, 0.05, 0.01);
        }
    }
}
