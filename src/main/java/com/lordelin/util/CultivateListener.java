package com.lordelin.util;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.farming.Cultivate;
import com.lordelin.core.AbilityEntry;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Routes main-hand right-clicks on dirt/grass with a hoe (any item material
 * whose name contains {@code _HOE}) to {@link Cultivate} when the item
 * carries the enabled cultivate ability.
 *
 * <p>This is a thin trigger that calls into the existing {@link Cultivate#onTill}
 * worker.
 */
public class CultivateListener implements Listener {

    private final PBAbilitiesPlugin plugin;

    public CultivateListener(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // PlayerInteractEvent fires once per hand, and off-hand events are ignored so the ability
        // triggers at most once per click.
        if (e.getHand() != EquipmentSlot.HAND) return;
        if (!e.getAction().isRightClick()) return;
        // Null when the click hits air.
        if (e.getClickedBlock() == null) return;

        ItemStack item = e.getItem();
        if (item == null) return;
        // Any material whose name contains _HOE counts as a hoe.
        if (!item.getType().name().contains("_HOE")) return;

        Material clicked = e.getClickedBlock().getType();
        if (clicked != Material.GRASS_BLOCK && clicked != Material.DIRT) return;

        Player player = e.getPlayer();
        for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
            // The key "cultivate" is relied on to mean the ability is a Cultivate. The cast in the
            // task throws otherwise.
            if (!entry.ability().key().equals("cultivate")) continue;
            if (!plugin.abilityConfig().isAbilityEnabled("cultivate")) continue;
            int lvl = plugin.effectiveLevelService().effectiveLevel(
                    player, item, entry.ability(), entry.level());
            // The effective level can drop to zero or below after modifiers. In that case the till
            // is skipped.
            if (lvl <= 0) continue;
            // Run on the next tick, after the vanilla interaction.
            plugin.getServer().getScheduler().runTask(plugin, () ->
                    ((Cultivate) entry.ability()).onTill(player, e.getClickedBlock(), lvl));
        }
    }
}
