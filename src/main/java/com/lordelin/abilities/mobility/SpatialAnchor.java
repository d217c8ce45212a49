/*
 * Active save-and-recall. Activating with a free anchor slot saves the current location.
 * Activating with every slot full teleports the player to the oldest saved spot and frees that
 * slot. Level 3 has two slots and other levels have one. Saved locations live in a per-player
 * array of length two that acts as a small queue.
 */
package com.lordelin.abilities.mobility;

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

public class SpatialAnchor extends PBAbility implements ActiveHook {

    // Each player's anchors — pair of saved locations
    private final Map<UUID, Location[]> anchors = new HashMap<>();

    public SpatialAnchor() {
        super("spatialanchor", "Spatial Anchor", Category.MOBILITY, TriggerType.ACTIVE);
    }

    /**
     * Level 1 waits 20 s, and levels 2 and 3 both wait 12 s.
     */
    @Override
    public long getCooldownMs(int level) { return level == 1 ? 20000 : level == 2 ? 12000 : 12000; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        int slots = ctx.level() == 3 ? 2 : 1;
        UUID id = player.getUniqueId();

        // The array always has length 2, even with one slot, so the shift below stays within
        // bounds.
        Location[] marks = anchors.computeIfAbsent(id, k -> new Location[2]);

        // Fill the first empty slot with the current location
        for (int i = 0; i < slots; i++) {
            if (marks[i] == null) {
                marks[i] = player.getLocation();
                player.getWorld().spawnParticle(Particle.END_ROD,
                        player.getLocation(), 30, 0.2, 1.5, 0.2, 0.02);
                player.getWorld().playSound(player.getLocation(),
                        Sound.BLOCK_BEACON_ACTIVATE, 0.35f, 1.6f);
                return;
            }
        }

        // All slots set: teleport back to first anchor
        Location dest = marks[0];
        marks[0] = marks[1];
        marks[1] = null;
        player.getWorld().spawnParticle(Particle.PORTAL,
                player.getLocation(), 20, 0.3, 0.5, 0.3, 0.05);
        player.teleport(dest);
        dest.getWorld().spawnParticle(Particle.PORTAL,
                dest, 20, 0.3, 0.5, 0.3, 0.05);
        dest.getWorld().playSound(dest, Sound.ENTITY_ENDERMAN_TELEPORT, 0.4f, 1.0f);
    }

}
