/*
 * On every passive tick it checks a per-player timestamp, and at most once per 10 seconds it scans
 * a cube of blocks around the player. It draws a column of six particles over each match. Chests
 * are found at every level and spawners from L2 on. The particles go through Player.spawnParticle,
 * so only that player sees them.
 */
package com.lordelin.abilities.utility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Treasure Sense – passive. Periodically highlights chests near the player using particles.
 * L2+: also detects spawners.
 */
public class TreasureSense extends PBAbility implements PassiveTickHook {

    /**
     * Holds the last pulse time for each player UUID. Entries are written on each pulse and never
     * removed here.
     */
    private final Map<UUID, Long> lastPulse = new HashMap<>();

    public TreasureSense() {
        super("treasuresense", "Treasure Sense", Category.UTILITY, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();

        long intervalMs = 10_000L; // pulse every 10 seconds
        UUID id = player.getUniqueId();
        long now = System.currentTimeMillis();
        Long last = lastPulse.get(id);
        // A null entry means the player has never pulsed, so the first tick always scans.
        if (last != null && now - last < intervalMs) return;
        lastPulse.put(id, now);

        int range  = ctx.level() == 1 ? 16 : ctx.level() == 2 ? 24 : 32;
        Location loc = player.getLocation();

        // The cube is 2*range+1 blocks on each side, so each pulse reads 33³ = 35,937 blocks at L1
        // and 65³ = 274,625 at L3.
        for (int dx = -range; dx <= range; dx++) {
            for (int dy = -range; dy <= range; dy++) {
                for (int dz = -range; dz <= range; dz++) {
                    Block b = loc.clone().add(dx, dy, dz).getBlock();
                    boolean rare = b.getType() == Material.CHEST
                            || (ctx.level() >= 2 && b.getType() == Material.SPAWNER)
                            || (ctx.level() == 3 && b.getType() == Material.CHEST);

                    if (rare) {
                        // Draw a few vertical sparkle particles at the block
                        for (int h = 0; h < 6; h++) {
                            player.spawnParticle(Particle.END_ROD,
                                    b.getLocation().add(0.5, h, 0.5), 1, 0, 0, 0, 0);
                        }
                    }
                }
            }
        }
    }
}
