/*
 * Opens a stationary rift just above the targeted block. It damages living entities around the
 * rift in pulses every 10 ticks for a level-scaled duration. Every pulse is scheduled up front at
 * cast time, and each pulse reuses the captured location, size and damage.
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

public class RiftSlash extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public RiftSlash(PBAbilitiesPlugin plugin) {
        super("riftslash", "Rift Slash", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 12000 : level == 2 ? 9000 : 6000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        int durationTicks = ctx.level() == 1 ? 60 : ctx.level() == 2 ? 100 : 140;
        double tickDamage = ctx.level() == 1 ? 1.5 : ctx.level() == 2 ? 2.5 : 3.5;
        double size = ctx.level() == 1 ? 1.5 : ctx.level() == 2 ? 2.0 : 2.5;

        // The rift sits one block above the targeted block's centre, looking at most 6 blocks
        // away. Without a target block it sits at the player's position.
        Location riftLoc = player.getTargetBlockExact(6) != null
            ? player.getTargetBlockExact(6).getLocation().add(0.5, 1, 0.5) : player.getLocation();

        riftLoc.getWorld().playSound(riftLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 0.3f, 1.0f);

        // There is one pulse per 10 ticks: 60, 100 and 140 ticks give 6, 10 and 14 pulses. At
        // level 1, an entity that stays inside takes 6 * 1.5 = 9 damage in total.
        int ticks = durationTicks / 10;
        for (int i = 0; i < ticks; i++) {
            // The first pulse has delay 0, so damage starts right away rather than after 10 ticks.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                riftLoc.getWorld().spawnParticle(Particle.PORTAL, riftLoc, 15, size * 0.3, size * 0.5, size * 0.3, 0.05);
                for (Entity e : riftLoc.getWorld().getNearbyEntities(riftLoc, size, size, size)) {
                    if (e instanceof LivingEntity && !e.equals(player)) {
                        ((LivingEntity) e).damage(tickDamage, player);
                    }
                }
            }, i * 10L);
        }
    }
}
