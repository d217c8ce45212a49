/*
 * Freezes AI-driven mobs in a box around the caster for a time set by level, then restores their
 * AI with a delayed scheduler task. Each activation builds its own list of frozen mobs and AI map,
 * which the thaw lambda captures, so overlapping casts thaw independently.
 */
package com.lordelin.abilities.nature;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class FrozenMoment extends PBAbility implements ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public FrozenMoment(PBAbilitiesPlugin plugin) {
        super("frozenmoment", "Frozen Moment", Category.NATURE_TIME, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 35000 : level == 2 ? 28000 : 20000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        double radius = ctx.level() == 1 ? 4 : ctx.level() == 2 ? 6 : 9;
        // Ticks: 40, 60 or 90, so 2, 3 or 4.5 seconds.
        int durationTicks = ctx.level() == 1 ? 40 : ctx.level() == 2 ? 60 : 90;

        player.getWorld().spawnParticle(Particle.SNOWFLAKE, player.getLocation(), 40, radius * 0.5, 0.5, radius * 0.5, 0.05);
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_GLASS_BREAK, 0.3f, 0.4f);

        List<Mob> frozen = new ArrayList<>();
        Map<UUID, Boolean> previousAiState = new HashMap<>();

        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            // Mobs whose AI is already off are skipped, so the thaw never turns on AI that was off
            // before the cast.
            if (e instanceof Mob mob && !e.equals(player) && mob.hasAI()) {
                previousAiState.put(mob.getUniqueId(), mob.hasAI());
                mob.setAI(false);
                mob.setVelocity(new Vector(0, 0, 0));
                frozen.add(mob);
            }
        }

        // Thaw after duration
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            for (Mob mob : frozen) {
                // Mobs that died or were removed in the meantime are left alone.
                if (mob.isValid()) {
                    Boolean prev = previousAiState.get(mob.getUniqueId());
                    // Stored values are always true given the hasAI filter, and a missing entry
                    // also counts as true.
                    mob.setAI(prev == null || prev);
                }
            }
        }, durationTicks);
    }
}
