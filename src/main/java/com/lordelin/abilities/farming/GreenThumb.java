/*
 * On each passive tick, shows composter particles and may advance nearby crops by one growth
 * stage. Both the radius and the per-block chance rise with level.
 */
package com.lordelin.abilities.farming;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import java.util.Random;

import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Player;

public class GreenThumb extends PBAbility implements PassiveTickHook {
    private static final Random RANDOM = new Random();
    public GreenThumb() { super("greenthumb", "Green Thumb", Category.FARMING, TriggerType.PASSIVE); }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        double radius = ctx.level() == 1 ? 5.0 : ctx.level() == 2 ? 8.0 : 12.0;
        double growChance = ctx.level() == 1 ? 0.15 : ctx.level() == 2 ? 0.30 : 0.50;

        player.getWorld().spawnParticle(Particle.COMPOSTER, player.getLocation(), 8, radius * 0.4, 0.1, radius * 0.4, 0.01);

        // Sampling steps by 2 on both axes, so only every other column is visited. With radius 5,
        // dx and dz take the values −5, −3, −1, 1, 3, 5, and columns outside the circle are
        // skipped. Each remaining column is checked at five heights, from 2 below to 2 above the
        // player.
        for (int dx = -(int) radius; dx <= radius; dx += 2) {
            for (int dz = -(int) radius; dz <= radius; dz += 2) {
                if (dx * dx + dz * dz > radius * radius) continue;
                for (int dy = -2; dy <= 2; dy++) {
                    Block b = player.getLocation().clone().add(dx, dy, dz).getBlock();
                    if (!(b.getBlockData() instanceof Ageable ageable)) continue;
                    // Fully grown blocks are skipped, so age never exceeds the maximum.
                    if (ageable.getAge() >= ageable.getMaximumAge()) continue;
                    if (RANDOM.nextDouble() < growChance) {
                        ageable.setAge(ageable.getAge() + 1);
                        b.setBlockData(ageable);
                    }
                }
            }
        }
    }
}
