/*
 * Cycles Terraform's mode on sneak + left-click with a main-hand item carrying the ability. The
 * ability must be enabled in config, and its effective level for the player and item must be above
 * zero. The first matching entry handles the click and cancels the event.
 */
package com.lordelin.util;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.farming.Terraform;
import com.lordelin.core.AbilityEntry;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** Sneak + left-click with a Terraform item cycles its mode (sneak + right-click still activates it). */
public class TerraformModeListener implements Listener {

    private final PBAbilitiesPlugin plugin;

    public TerraformModeListener(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Off-hand events are ignored, so one click is handled only once.
        if (e.getHand() != EquipmentSlot.HAND) return;
        if (!e.getAction().isLeftClick()) return;

        Player player = e.getPlayer();
        if (!player.isSneaking()) return;

        ItemStack item = player.getInventory().getItemInMainHand();
        for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
            if (!entry.ability().key().equals("terraform")) continue;
            if (!plugin.abilityConfig().isAbilityEnabled("terraform")) continue;
            // The stored level goes through the effective-level service, and entries that come out
            // at zero or below are skipped.
            int lvl = plugin.effectiveLevelService().effectiveLevel(
                    player, item, entry.ability(), entry.level());
            if (lvl <= 0) continue;
            ((Terraform) entry.ability()).cycleMode(player);
            // Returning here keeps a second matching entry on the same item from cycling the mode
            // again.
            e.setCancelled(true);
            return;
        }
    }
}
