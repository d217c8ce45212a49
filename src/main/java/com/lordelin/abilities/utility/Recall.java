package com.lordelin.abilities.utility;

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
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Recall – active. Creates a marked teleport location.
 * First activation sets the anchor; second activation before it expires teleports you.
 * At L3 the mark does not expire.
 */
public class Recall extends PBAbility implements ActiveHook {

    /**
     * Holds one anchor per player UUID in memory. An entry is removed on teleport or on expiry.
     */
    private final Map<UUID, Location> marks = new HashMap<>();
    private final PBAbilitiesPlugin plugin;

    public Recall(PBAbilitiesPlugin plugin) {
        super("recall", "Recall", Category.UTILITY, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        // The cooldown applies to both setting an anchor and teleporting.
        return 8_000L; // short cooldown between uses
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        UUID id = player.getUniqueId();

        Location mark = marks.get(id);
        if (mark == null) {
            // Set anchor
            Location anchor = player.getLocation();
            marks.put(id, anchor);
            player.getWorld().spawnParticle(Particle.END_ROD,
                    player.getLocation(), 25, 0.2, 1.2, 0.2, 0.02);
            player.getWorld().playSound(player.getLocation(),
                    Sound.BLOCK_BEACON_ACTIVATE, 0.3f, 1.5f);

            // Auto-expire mark after 2 min at L1, 3 min at L2; never at L3
            if (ctx.level() < 3) {
                // At 20 ticks per second, 2400 ticks is 2 minutes and 3600 ticks is 3 minutes.
                long expiryTicks = ctx.level() == 1 ? 2400L : 3600L;
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    // This is an identity check, so an old expiry task cannot remove a newer
                    // anchor set after a recall.
                    if (marks.get(id) == anchor) {
                        marks.remove(id);
                    }
                }, expiryTicks);
            }
        } else {
            // Teleport to mark
            player.getWorld().spawnParticle(Particle.PORTAL,
                    player.getLocation(), 20, 0.3, 0.5, 0.3, 0.05);
            player.teleport(mark);
            mark.getWorld().spawnParticle(Particle.PORTAL,
                    mark, 20, 0.3, 0.5, 0.3, 0.05);
            mark.getWorld().playSound(mark, Sound.ENTITY_ENDERMAN_TELEPORT, 0.4f, 1.0f);
            // Each anchor works once. The next activation sets a new anchor.
            marks.remove(id);
        }
    }
}
