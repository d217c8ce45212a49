/*
 * Active grapple toward the block in the player's line of sight, within a level-based range. When
 * no solid block is within reach, nothing happens, not even a sound. Level 3 teleports the player
 * to just short of the block's centre; levels 1 and 2 instead set a single velocity aimed at it.
 * Throw and retrieve sounds play around either branch.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class GrapplingHook extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public GrapplingHook(PBAbilitiesPlugin plugin) {
        super("grapplinghook", "Grappling Hook", Category.MOBILITY, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) { return level == 1 ? 8000 : level == 2 ? 6000 : 4000; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        int range = ctx.level() == 1 ? 16 : ctx.level() == 2 ? 24 : 32;

        // The range is 16, 24 or 32 blocks. The raycast gives null when it hits no block within
        // that distance.
        Block target = player.getTargetBlockExact(range);
        if (target == null || target.getType().isAir()) return;

        // A block's location is its minimum corner, so adding 0.5 on each axis gives its centre.
        Location anchor = target.getLocation().add(0.5, 0.5, 0.5);

        player.getWorld().playSound(player.getLocation(),
                Sound.ENTITY_FISHING_BOBBER_THROW, 0.4f, 1.1f);

        // At level 3 the player lands 1.5 blocks back from the centre along their own look
        // direction and keeps facing the same way.
        if (ctx.level() == 3) {
            // L3: teleport directly near the block
            player.teleport(anchor.clone().subtract(player.getLocation().getDirection().multiply(1.5))
                    .setDirection(player.getLocation().getDirection()));
            player.getWorld().spawnParticle(Particle.PORTAL, anchor, 15, 0.3, 0.3, 0.3, 0.05);
        } else {
            // L1/L2: pull player toward anchor via velocity
            double pull = ctx.level() == 1 ? 1.2 : 1.6;
            // This is a unit vector from the player's feet to the anchor, scaled by 1.2 or 1.6. It
            // is set once, so normal physics takes over afterwards.
            Vector toAnchor = anchor.toVector().subtract(player.getLocation().toVector()).normalize();
            player.setVelocity(toAnchor.multiply(pull));
        }

        player.getWorld().playSound(anchor,
                Sound.ENTITY_FISHING_BOBBER_RETRIEVE, 0.4f, 1.0f);
    }

}
