/*
 * Active that links the caster with the nearest other player within 15 blocks in the same world.
 * It records the pair in both directions in a public static map and stores the caster's current
 * location as a shared rally point for both. Because the maps are static, every instance reads and
 * writes the same entries.
 */
package com.lordelin.abilities.special;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class CelestialBond extends PBAbility implements ActiveHook {
    public static final Map<UUID, UUID> BONDS = new HashMap<>();
    public static final Map<UUID, Location> RESPAWN_POINTS = new HashMap<>();

    public CelestialBond() {
        super("celestialbond", "Celestial Bond",
                Category.SPECIAL, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        // The cooldown is 60 seconds at every level.
        return 60_000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // Only players in the caster's world are considered, so every distance is measured within
        // one world.
        Player nearest = player.getWorld().getPlayers().stream()
                .filter(p -> !p.equals(player))
                .filter(p -> p.getLocation().distance(player.getLocation()) <= 15)
                .min(Comparator.comparingDouble(p -> p.getLocation().distance(player.getLocation())))
                .orElse(null);
        // With nobody within 15 blocks, nothing is recorded and no effects play.
        if (nearest == null) return;

        BONDS.put(player.getUniqueId(), nearest.getUniqueId());
        BONDS.put(nearest.getUniqueId(), player.getUniqueId());

        // Both players get the same Location object as their rally point.
        Location rallyPoint = player.getLocation();
        RESPAWN_POINTS.put(player.getUniqueId(), rallyPoint);
        RESPAWN_POINTS.put(nearest.getUniqueId(), rallyPoint);

        player.getWorld().spawnParticle(Particle.END_ROD,
                player.getLocation().add(0, 1, 0),
                15, 0.2, 0.3, 0.2, 0.02);
        nearest.getWorld().spawnParticle(Particle.END_ROD,
                nearest.getLocation().add(0, 1, 0),
                15, 0.2, 0.3, 0.2, 0.02);
        player.getWorld().playSound(player.getLocation(),
                Sound.BLOCK_BEACON_AMBIENT, 0.3f, 1.5f);
    }
}
