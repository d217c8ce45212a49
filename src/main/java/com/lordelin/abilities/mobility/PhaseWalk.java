/*
 * Active phase. Activation makes the player non-collidable and records an expiry time in
 * PHASED_UNTIL. A delayed task removes the record and restores collision after the duration. If
 * the player's feet are then inside a non-air block, the task searches upward for air and
 * teleports the player there.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class PhaseWalk extends PBAbility implements ActiveHook {

    /** UUID → expiry epoch ms of the current phase. */
    public static final Map<UUID, Long> PHASED_UNTIL = new HashMap<>();

    private final PBAbilitiesPlugin plugin;

    public PhaseWalk(PBAbilitiesPlugin plugin) {
        super("phasewalk", "Phase Walk", Category.MOBILITY, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) { return level == 1 ? 30000 : level == 2 ? 22000 : 15000; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        long durationTicks = ctx.level() == 1 ? 40 : ctx.level() == 2 ? 60 : 80;
        UUID id = player.getUniqueId();

        // Ticks convert at 50 ms each, so level 2's 60 ticks give an expiry 3000 ms from now.
        PHASED_UNTIL.put(id, System.currentTimeMillis() + durationTicks * 50);
        player.setCollidable(false);
        player.getWorld().spawnParticle(Particle.PORTAL,
                player.getLocation(), 15, 0.3, 0.6, 0.3, 0.05);

        // The task is scheduled with the same tick count, so it runs at about the stored expiry
        // time.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            PHASED_UNTIL.remove(id);
            player.setCollidable(true);
            // Nudge player up if they ended up inside a block
            Location loc = player.getLocation();
            if (!loc.getBlock().getType().isAir()) {
                // The search checks dy from 0 to 9. If none of those ten blocks is air, the player
                // stays where they are.
                for (int dy = 0; dy < 10; dy++) {
                    Location above = loc.clone().add(0, dy, 0);
                    if (above.getBlock().getType().isAir()) {
                        player.teleport(above);
                        break;
                    }
                }
            }
        }, durationTicks);
    }

}
