/*
 * Active ability that opens a timed window for one player and clears the cooldowns of every other
 * ability on the same item. While the window lasts, it reports a 1.6 multiplier to the
 * effective-level service for those other abilities. onActivate writes the deadline into the
 * shared static map and schedules its removal, and multiplicative reads that deadline on each
 * level query.
 */
package com.lordelin.abilities.special;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.Category;
import com.lordelin.core.EffectiveLevelService;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EclipseForm extends PBAbility implements ActiveHook, EffectiveLevelService.Modifier {
    /**
     * Maps a player UUID to a wall-clock deadline in milliseconds. It is public and static so
     * other code can read it, and the delayed task in onActivate removes each entry.
     */
    public static final Map<UUID, Long> ACTIVE_UNTIL = new HashMap<>();
    private final PBAbilitiesPlugin plugin;

    public EclipseForm(PBAbilitiesPlugin plugin) {
        super("eclipseform",
            "Eclipse Form",
            Category.SPECIAL,
            TriggerType.ACTIVE);
        this.plugin = plugin;
        // Once registered, every effective-level lookup calls multiplicative below.
        plugin.effectiveLevelService().registerModifier(this);
    }

    @Override
    public boolean isCooldownReductionExempt() {
        return true;
    }

    @Override
    public long cooldownFloorMs() {
        return 900_000L;
    }

    @Override
    public long getCooldownMs(int level) {
        // These are 30, 25 and 20 minutes; any level other than 1 or 2 gets the 20-minute value.
        return (level == 1 ? 1_800_000L : level == 2 ? 1_500_000L : 1_200_000L);
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        int durationTicks = ctx.level() == 1 ? 100 : ctx.level() == 2 ? 160 : 220;
        UUID id = player.getUniqueId();
        // Ticks convert at 50 ms each, so level 1 gives 100 × 50 = 5,000 ms.
        ACTIVE_UNTIL.put(id, System.currentTimeMillis() + durationTicks * 50L);
        // Clear cooldowns of all other abilities on the item.
        ItemStack item = ctx.item();
        for (AbilityEntry e : plugin.itemStorage().getAbilitiesOnItem(item)) {
            // Skipping this ability's own key leaves its freshly started cooldown in place.
            if (!e.ability().key().equals(key())) {
                plugin.cooldownManager().clearCooldown(id, e.ability());
            }
        }
        player.getWorld().spawnParticle(Particle.PORTAL, player.getLocation().add(0, 1, 0), 40, 0.4, 0.8, 0.4, 0.08);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.25f, 0.5f);
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Removing the entry here ends the boost at the scheduled tick, whatever the clock
            // check in multiplicative would say.
            ACTIVE_UNTIL.remove(id);
            player.getWorld().spawnParticle(Particle.FLASH, player.getLocation(), 5, 0.3, 0.5, 0.3, 0.01);
        }, durationTicks);
    }

    @Override
    public double multiplicative(Player player, ItemStack item, PBAbility target, int rawLevel) {
        // Returning 1.0 for itself keeps the boost from raising Eclipse Form's own level.
        if (target.key().equals(key())) return 1.0;
        Long until = ACTIVE_UNTIL.get(player.getUniqueId());
        if (until != null && until >= System.currentTimeMillis()) return 1.6;
        return 1.0;
    }
}
