/*
 * Active burst of speed. The player's velocity is replaced outright by a level-scaled vector. That
 * vector points along the horizontal look direction with a slight upward tilt, or straight up at
 * level 3 when the player looks steeply upward. Cloud particles and a riptide sound follow.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Dash extends PBAbility implements ActiveHook {

    public Dash() {
        super("dash", "Dash", Category.MOBILITY, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 4000 : level == 2 ? 3200 : 2500;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        double strength = ctx.level() == 1 ? 1.6 : ctx.level() == 2 ? 2.0 : 2.4;

        Vector dir = player.getLocation().getDirection();
        // Pitch is negative when looking up, so a pitch below -60 means more than 60 degrees above
        // the horizon.
        if (ctx.level() == 3 && player.getLocation().getPitch() < -60f) {
            // L3 looking up: vertical burst upward
            player.setVelocity(new Vector(0, strength, 0));
        } else {
            // Horizontal dash with a slight upward lift
            Vector flat = new Vector(dir.getX(), 0, dir.getZ()).normalize().setY(0.15).normalize().multiply(strength);
            // flat drops the vertical part of the direction, scales to length 1, sets Y to 0.15
            // and scales again to length strength. For example, facing +X at level 2 gives about
            // (1.98, 0.30, 0).
            player.setVelocity(flat);
        }

        player.getWorld().spawnParticle(Particle.CLOUD,
                player.getLocation(), 15, 0.2, 0.2, 0.2, 0.05);
        player.getWorld().playSound(player.getLocation(),
                Sound.ITEM_TRIDENT_RIPTIDE_2, 0.35f, 1.4f);
    }

}
