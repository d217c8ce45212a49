/*
 * Passive sprint aura. On each passive tick while the holder sprints, cloud particles trail them.
 * Every other player within a level-scaled box around them gets a short Speed II, which is renewed
 * on later ticks while they stay in range. Nothing happens when the holder is not sprinting.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Slipstream extends PBAbility implements PassiveTickHook {

    public Slipstream() {
        super("slipstream", "Slipstream", Category.MOBILITY, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        if (!player.isSprinting()) return;

        double radius     = ctx.level() == 1 ? 1.5 : ctx.level() == 2 ? 2.5 : 3.5;
        // Allies get 40, 60 or 80 ticks of Speed, which is 2, 3 or 4 seconds.
        int    allyDuration = ctx.level() == 1 ? 40 : ctx.level() == 2 ? 60 : 80;

        player.getWorld().spawnParticle(Particle.CLOUD,
                player.getLocation(), 6, 0.3, 0.2, 0.3, 0.02);

        // Apply Speed II to nearby players other than the sprinter
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            if (e instanceof Player p && !e.equals(player)) {
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, allyDuration, 1));
            }
        }
    }

}
