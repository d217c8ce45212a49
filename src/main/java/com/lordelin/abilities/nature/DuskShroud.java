/*
 * Once per in-game day, when the world's time of day falls between 12500 and 12700 ticks, gives
 * the player Speed scaled by level plus Invisibility for 60 seconds. The day index from
 * getFullTime, stored per UUID, blocks a second trigger within the same day.
 */
package com.lordelin.abilities.nature;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DuskShroud extends PBAbility implements PassiveTickHook {

    // Sunset is at 12500 ticks in Minecraft day cycle
    private static final long SUNSET_TICK = 12500;

    /**
     * Player UUID to the day index of the last trigger; entries are overwritten, not cleared.
     */
    private final Map<UUID, Long> lastTriggerDay = new HashMap<>();

    public DuskShroud() {
        super("duskshroud", "Dusk Shroud", Category.NATURE_TIME, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        long worldTime = player.getWorld().getTime();
        long currentDay = player.getWorld().getFullTime() / 24000;

        // Only trigger at sunset window (12500–12700 ticks)
        if (worldTime < SUNSET_TICK || worldTime > 12700) return;

        Long lastDay = lastTriggerDay.get(player.getUniqueId());
        if (lastDay != null && lastDay == currentDay) return;
        lastTriggerDay.put(player.getUniqueId(), currentDay);

        // Amplifier 0, 1 or 2 means Speed I, II or III.
        int speedAmp = ctx.level() == 1 ? 0 : ctx.level() == 2 ? 1 : 2;
        // Duration: 60 seconds (1200 ticks)
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1200, speedAmp));
        // The two flags mark the effect ambient and keep its particles visible.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 1200, 0, true, true));

        player.getWorld().spawnParticle(Particle.WITCH, player.getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.03);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_VEX_AMBIENT, 0.25f, 0.8f);
    }
}
