/*
 * Picks the living entity the player is looking at within 6 blocks and stores an expiry time for
 * it in DISABLED_UNTIL, along with a particle and sound cue. The map is public and static, so one
 * copy is shared and visible outside the class. This class only writes to it.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

// ACTIVE: Target an entity within 6 blocks and mark it as disrupted for 2/3.5/5 seconds, tracked via DISABLED_UNTIL map.
public class Disruption extends PBAbility implements ActiveHook {

    // target UUID -> timestamp when disruption expires
    public static final Map<UUID, Long> DISABLED_UNTIL = new HashMap<>();

    public Disruption() {
        super("disruption", "Disruption", Category.COMBAT, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) { return 16000; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        LivingEntity target = player.getTargetEntity(6) instanceof LivingEntity
                ? (LivingEntity) player.getTargetEntity(6) : null;
        // If no living entity is in line of sight, the method returns without effects and without
        // touching the map.
        if (target == null) return;

        long windowMs = ctx.level() == 1 ? 2000 : ctx.level() == 2 ? 3500 : 5000;
        // put replaces any earlier expiry, so a recast resets the window instead of adding to it.
        // For example, a level 2 cast at time T stores T + 3500 ms.
        DISABLED_UNTIL.put(target.getUniqueId(), System.currentTimeMillis() + windowMs);

        target.getWorld().spawnParticle(Particle.WITCH, target.getLocation().add(0, 1, 0), 15, 0.3, 0.3, 0.3, 0.05);
        target.getWorld().playSound(target.getLocation(), Sound.BLOCK_BEACON_DEACTIVATE, 0.4f, 1.6f);
    }
}
