/*
 * Gives the activating player four buffs at once, with duration and cooldown scaling by level,
 * then plays a witch-particle burst and a conduit sound at the player. Nothing is scheduled or
 * stored, so the buffs end on their own when the potion timers run out, and recasting simply
 * reapplies them.
 */
package com.lordelin.abilities.utility;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Overcharge – active. Applies Speed + Resistance + Haste + Strength simultaneously.
 */
public class Overcharge extends PBAbility implements ActiveHook {

    private static final UUID MOD_ID = UUID.fromString("0be00000-0000-0000-0000-000000000001");
    private final PBAbilitiesPlugin plugin;

    public Overcharge(PBAbilitiesPlugin plugin) {
        super("overcharge", "Overcharge", Category.UTILITY, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        // The cooldown is 45 s at L1 and 38 s at L2. Level 3, or any other value, gets 30 s.
        return level == 1 ? 45_000L : level == 2 ? 38_000L : 30_000L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();

        // At the usual 20 ticks per second, 200 ticks is 10 s at L3 and 160 ticks is 8 s at every
        // other level.
        int durationTicks = ctx.level() == 3 ? 200 : 160;

        // The amplifier is zero-based, so 1 means level II. Speed and Haste are II, while
        // Resistance and Strength are I.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, durationTicks, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, durationTicks, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, durationTicks, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, durationTicks, 0));


        player.getWorld().spawnParticle(Particle.WITCH,
                player.getLocation().add(0, 1, 0), 30, 0.4, 0.6, 0.4, 0.05);
        player.getWorld().playSound(player.getLocation(),
                Sound.BLOCK_CONDUIT_ACTIVATE, 0.4f, 1.4f);
    }
}
