/*
 * A toggle ability that, while on, keeps breaking the block the player looks at using a repeating
 * task per player. onToggleOn replaces any running task and schedules a new one. Each run stops
 * itself and forces the toggle off when the player goes offline, or no longer holds an item
 * carrying this ability at an effective level above zero. onToggleOff only cancels the task.
 */
package com.lordelin.abilities.mining;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ToggleHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class DrillMode extends PBAbility implements ToggleHook {
    private final PBAbilitiesPlugin plugin;
    /**
     * Holds at most one running task per player, keyed by UUID, because every start first cancels
     * the previous entry.
     */
    private final Map<UUID, BukkitTask> activeTasks = new HashMap<>();

    public DrillMode(PBAbilitiesPlugin plugin) {
        super("drillmode", "Drill Mode", Category.MINING, TriggerType.TOGGLE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return 0L;
    }

    @Override
    public void onToggleOn(AbilityContext ctx) {
        Player player = ctx.player();
        stopExisting(player);

        // Period in server ticks is 6, 4 or 3 by level, so at 20 ticks a second level 3 breaks
        // about 6.7 blocks per second. The task starts with no delay.
        long period = ctx.level() == 1 ? 6L : ctx.level() == 2 ? 4L : 3L;
        BukkitTask task = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            if (!player.isOnline()) {
                stopAndClearToggle(player);
                return;
            }
            if (!stillHoldingDrillMode(player)) {
                stopAndClearToggle(player);
                return;
            }
            Block target = player.getTargetBlockExact(5);
            if (target == null || target.getType().isAir()) {
                return;
            }
            // Negative hardness marks unbreakable blocks such as bedrock; these are skipped
            // without ending the drill.
            if (target.getType().getHardness() < 0) {
                return;
            }
            target.getWorld().spawnParticle(Particle.BLOCK, target.getLocation().add(0.5, 0.5, 0.5), 10, 0.3, 0.3, 0.3, target.getBlockData());
            player.breakBlock(target);
        }, 0L, period);
        activeTasks.put(player.getUniqueId(), task);
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_STONE_HIT, 0.5f, 1.0f);
    }

    @Override
    public void onToggleOff(AbilityContext ctx) {
        stopExisting(ctx.player());
    }

    private boolean stillHoldingDrillMode(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType().isAir()) {
            return false;
        }
        for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
            if (entry.ability().key().equals("drillmode")) {
                // Checks the effective level rather than the stored one, so an item whose
                // effective level drops to zero stops the drill.
                int level = plugin.effectiveLevelService().effectiveLevel(player, item, entry.ability(), entry.level());
                if (level > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void stopExisting(Player player) {
        BukkitTask task = activeTasks.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
        }
    }

    private void stopAndClearToggle(Player player) {
        stopExisting(player);
        // Also clears the listener's toggle state, so it matches the task that was just cancelled.
        plugin.interactListener().forceToggleOff(player.getUniqueId(), "drillmode");
    }
}
