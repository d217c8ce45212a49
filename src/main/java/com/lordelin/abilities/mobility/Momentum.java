/*
 * Passive sprint build-up. Each passive tick while sprinting adds one to a per-player counter, and
 * that counter sets a Speed effect which grows up to a level cap. Stopping the sprint or taking
 * damage resets the counter to zero, so the bonus restarts from nothing.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;
import com.lordelin.hooks.PassiveTickHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Momentum extends PBAbility implements PassiveTickHook, OnDamageTakenHook {

    /**
     * Maps each player's UUID to their count of consecutive sprinting ticks. Entries are reset to
     * 0 rather than removed.
     */
    private final Map<UUID, Integer> sprintSeconds = new HashMap<>();

    public Momentum() {
        super("momentum", "Momentum", Category.MOBILITY, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        UUID id = player.getUniqueId();

        double ratePerSec = ctx.level() == 1 ? 0.05 : ctx.level() == 2 ? 0.06 : 0.08;
        double cap        = ctx.level() == 1 ? 0.50 : ctx.level() == 2 ? 0.60 : 0.80;

        if (!player.isSprinting()) {
            sprintSeconds.put(id, 0);
            return;
        }

        // merge starts a missing entry at 1 and otherwise adds 1, and it returns the new count.
        int seconds = sprintSeconds.merge(id, 1, Integer::sum);
        double bonus  = Math.min(cap, ratePerSec * seconds);
        // Example at level 2 after 7 counts: the bonus is min(0.60, 0.42) = 0.42, 0.42 / 0.2 = 2.1
        // truncates to 2, and the amplifier is 1. Any bonus under 0.2 gives -1, which Math.max
        // below raises to 0.
        int amplifier = (int)(bonus / 0.2) - 1; // Minecraft Speed amplifier: each level = +20%

        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40,
                Math.max(0, amplifier)));
        // The particle count is 2 plus the counter, so the trail thickens the longer the sprint
        // lasts.
        player.getWorld().spawnParticle(Particle.CLOUD,
                player.getLocation(), 2 + seconds, 0.1, 0.05, 0.1, 0.01);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        sprintSeconds.put(ctx.player().getUniqueId(), 0);
        return HookResult.allow();
    }

}
