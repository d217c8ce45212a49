/*
 * Runs block breaks through the dispatcher's hooks and then rebuilds the drops by hand. A break
 * hook can cancel the break outright. Otherwise, outside creative mode, the block's drops for the
 * held tool are copied into a mutable list. Fortune Surge then raises ore stacks, drop hooks may
 * change the list, and the list is spawned in place of the block's own drops.
 */
package com.lordelin.listeners;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.utility.FortuneSurge;
import com.lordelin.util.AbilityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class BlockListener implements Listener {

    private final PBAbilitiesPlugin plugin;
    private static final Random RANDOM = new Random();

    public BlockListener(PBAbilitiesPlugin plugin) { this.plugin = plugin; }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        Player player = e.getPlayer();

        // Break-cancelling hooks
        boolean allowed = plugin.dispatcher().dispatchBlockBreak(player, e.getBlock());
        if (!allowed) { e.setCancelled(true); return; }
        // Creative breaks keep their normal behaviour: the break hooks above still ran, but no
        // surge, drop hooks or rebuilt drops apply.
        if (player.getGameMode() == GameMode.CREATIVE) return;

        // Build drops list
        var drops = new ArrayList<ItemStack>(
                e.getBlock().getDrops(player.getInventory().getItemInMainHand(), player));

        // Apply Fortune Surge bonus drops
        applyFortuneSurge(player, e, drops);

        // Drop-modifying hooks
        plugin.dispatcher().dispatchBlockDrop(player, e.getBlock(), drops);

        // The list replaces the block's own drops
        e.setDropItems(false);
        // With setDropItems(false) above, each stack is spawned once, from this list alone.
        for (ItemStack drop : drops) {
            e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), drop);
        }
    }

    private void applyFortuneSurge(Player player, BlockBreakEvent e,
                                    List<ItemStack> drops) {
        if (!AbilityUtils.ORES.contains(e.getBlock().getType())) return;
        // A missing entry (null) means the player has no surge running, so drops stay as they are.
        int[] surge = FortuneSurge.ACTIVE_SURGE.get(player.getUniqueId());
        if (surge == null) return;
        int bonusLevels = surge[0];
        for (var drop : drops) {
            for (int i = 0; i < bonusLevels; i++) {
                // Each bonus level rolls on its own, with a 33% chance of +1, for every stack.
                // With surge[0] = 3, a stack of 1 ends between 1 and 4, about 2 on average (1 + 3
                // × 0.33).
                if (RANDOM.nextDouble() < 0.33) drop.setAmount(drop.getAmount() + 1);
            }
        }
    }
}
