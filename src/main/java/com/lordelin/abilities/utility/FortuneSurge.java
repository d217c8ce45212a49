/*
 * Starts a timed bonus for the player. Activation stores an entry in the public static
 * ACTIVE_SURGE map and schedules its removal; this class itself never reads the entry.
 */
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

import org.bukkit.Particle;
import org.bukkit.Sound;

public class FortuneSurge extends PBAbility implements ActiveHook {

    /**
     * Keyed by player UUID; index 0 of the array holds the bonus level count.
     */
    public static final Map<UUID, int[]> ACTIVE_SURGE = new HashMap<>();

    private final PBAbilitiesPlugin plugin;

    public FortuneSurge(PBAbilitiesPlugin plugin) {
        super("fortunesurge", "Fortune Surge", Category.UTILITY, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 60000L : level == 2 ? 50000L : 40000L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        // Level 1 gives 2 bonus levels for 400 ticks (20 s), level 2 gives 3 for 500 ticks, and
        // any other level gives 4 for 600 ticks (30 s).
        int bonusLevels = ctx.level() == 1 ? 2 : ctx.level() == 2 ? 3 : 4;
        int durationTicks = ctx.level() == 1 ? 400 : ctx.level() == 2 ? 500 : 600;
        UUID id = ctx.player().getUniqueId();
        ACTIVE_SURGE.put(id, new int[]{bonusLevels,
            (int)(System.currentTimeMillis() / 50) + durationTicks});
        ctx.player().getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING,
            ctx.player().getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.05);
        ctx.player().getWorld().playSound(ctx.player().getLocation(),
            Sound.ENTITY_PLAYER_LEVELUP, 0.3f, 1.6f);
        // Removal runs after the same number of server ticks.
        plugin.getServer().getScheduler().runTaskLater(plugin,
            () -> ACTIVE_SURGE.remove(id), durationTicks);
    }
}
