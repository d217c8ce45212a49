/*
 * Active short-range teleport. The player is moved a level-based distance along their look
 * direction, and the landing point is then raised up to three blocks until both feet and head are
 * in air. If no such spot exists, the activation does nothing. Otherwise portal particles mark
 * both ends and a teleport sound plays on arrival.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Blink extends PBAbility implements ActiveHook {

    public Blink() {
        super("blink", "Blink", Category.MOBILITY, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) { return 10_000; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        int range = ctx.level() == 1 ? 10 : ctx.level() == 2 ? 15 : 20;

        Vector dir = player.getLocation().getDirection().normalize();
        // This is a straight-line offset that ignores blocks in between. At level 2, facing along
        // −Z, the destination is 15 blocks toward −Z, and the player keeps their yaw and pitch.
        Location dest = player.getLocation().add(dir.multiply(range));

        Location safe = findSafeLanding(dest);
        if (safe == null) return; // no air pocket found — skip

        // The departure particles are spawned before teleporting, while getLocation still returns
        // the starting point.
        player.getWorld().spawnParticle(Particle.PORTAL,
                player.getLocation(), 25, 0.3, 0.5, 0.3, 0.05);
        player.teleport(safe);
        safe.getWorld().spawnParticle(Particle.PORTAL,
                safe, 25, 0.3, 0.5, 0.3, 0.05);
        safe.getWorld().playSound(safe, Sound.ENTITY_ENDERMAN_TELEPORT, 0.4f, 1.2f);
    }

    /** Returns the first spot at or up to 3 blocks above the target with 2 blocks of air. */
    private Location findSafeLanding(Location target) {
        for (int dy = 0; dy <= 3; dy++) {
            Location candidate = target.clone().add(0, dy, 0);
            if (candidate.getBlock().getType().isAir()
                    && candidate.clone().add(0, 1, 0).getBlock().getType().isAir()) {
                return candidate;
            }
        }
        return null;
    }

}
