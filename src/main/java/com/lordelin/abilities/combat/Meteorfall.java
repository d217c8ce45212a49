/*
 * Marks a spot up to 20 blocks away, then 30 ticks later drops a level-scaled number of meteors
 * scattered around it. Each meteor deals 7 damage to the living entities near its impact point.
 * The delayed task uses the mark location and the optional entity target that were captured at
 * cast time.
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
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Meteorfall extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public Meteorfall(PBAbilitiesPlugin plugin) {
        super("meteorfall", "Meteorfall", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 22000 : level == 2 ? 17000 : 13000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // Any level other than 1 or 2 takes the third value, here and in every level table in
        // these abilities.
        int meteors = ctx.level() == 1 ? 3 : ctx.level() == 2 ? 5 : 7;
        double radius = ctx.level() == 1 ? 3.0 : ctx.level() == 2 ? 4.0 : 5.0;

        // Centres the mark horizontally on the targeted block, or uses the player's position when
        // no block lies within 20 blocks.
        Location markLoc = player.getTargetBlockExact(20) != null
            ? player.getTargetBlockExact(20).getLocation().add(0.5, 0, 0.5)
            : player.getLocation();

        LivingEntity markedTarget = player.getTargetEntity(20) instanceof LivingEntity
            ? (LivingEntity) player.getTargetEntity(20) : null;

        markLoc.getWorld().spawnParticle(Particle.FLAME, markLoc.clone().add(0, 0.2, 0), 20, radius * 0.3, 0.1, radius * 0.3, 0.02);

        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            markLoc.getWorld().playSound(markLoc, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 0.7f);
            for (int i = 0; i < meteors; i++) {
                // Each offset falls in [-radius, radius). At radius 4, a random value of 0.9 gives
                // 0.4 * 8 = 3.2 blocks.
                double ox = (Math.random() - 0.5) * radius * 2;
                double oz = (Math.random() - 0.5) * radius * 2;
                // At level 3, the first meteor lands where the marked entity stands when the task
                // runs, so it follows a target that moved during the delay. The clone keeps
                // markLoc unchanged for the later meteors.
                Location impact = (i == 0 && ctx.level() == 3 && markedTarget != null)
                    ? markedTarget.getLocation() : markLoc.clone().add(ox, 0, oz);

                impact.getWorld().spawnParticle(Particle.EXPLOSION, impact, 3, 0.3, 0.3, 0.3, 0.01);
                // Impact boxes can overlap, so one entity can take 7 damage from several meteors.
                // The caster is excluded.
                for (Entity e : impact.getWorld().getNearbyEntities(impact, 1.5, 1.5, 1.5)) {
                    if (e instanceof LivingEntity && !e.equals(player)) {
                        ((LivingEntity) e).damage(7.0, player);
                    }
                }
            }
        }, 30L);
    }
}
