/*
 * Active ability that marks the block the player looks at within 20 blocks (or the player's own
 * spot) with a warning effect. One second later it damages every living entity other than the
 * caster inside a box around that point. Radius and damage rise with level: 4 and 12, 6 and 18, 8
 * and 26.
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

public class Cataclysm extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public Cataclysm(PBAbilitiesPlugin plugin) {
        super("cataclysm", "Cataclysm", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override public long getCooldownMs(int level) { return level == 1 ? 45000L : level == 2 ? 35000L : 25000L; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        double radius = ctx.level() == 1 ? 4.0 : ctx.level() == 2 ? 6.0 : 8.0;
        double damage = ctx.level() == 1 ? 12.0 : ctx.level() == 2 ? 18.0 : 26.0;

        Location target = player.getTargetBlockExact(20) != null
            ? player.getTargetBlockExact(20).getLocation() : player.getLocation();

        // Warning effect, then the blast after a 1-second delay
        player.getWorld().spawnParticle(Particle.WITCH, target.clone().add(0,1,0), 30, 0.5, 0.5, 0.5, 0.05);
        player.getWorld().playSound(target, Sound.ENTITY_ENDER_DRAGON_GROWL, 0.4f, 0.5f);

        // The blast runs 20 ticks later at the stored location, so entities that leave the box
        // during the delay are missed. The caster is excluded even when standing inside.
        // getNearbyEntities takes half-extents, so radius 4 covers an 8-block cube, not a sphere.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            target.getWorld().spawnParticle(Particle.EXPLOSION_EMITTER, target, 3, radius*0.2, 0.3, radius*0.2, 0.01);
            target.getWorld().playSound(target, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 0.6f);
            for (Entity e : target.getWorld().getNearbyEntities(target, radius, radius, radius)) {
                if (e instanceof LivingEntity le && !e.equals(player)) {
                    le.damage(damage, player);
                }
            }
        }, 20L);
    }
}
