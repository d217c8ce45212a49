/*
 * Turns hand changes into unequip and equip calls on the dispatcher. Unequip always comes before
 * equip, and both report the HAND slot. A hotbar change unequips the item in the old slot and
 * equips the one in the new slot. A hand swap unequips the item headed for the off hand and equips
 * the one headed for the main hand. Null and air stacks are skipped, and inventory clicks get an
 * empty handler.
 */
package com.lordelin.listeners;

import com.lordelin.PBAbilitiesPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class EquipListener implements Listener {

    private final PBAbilitiesPlugin plugin;

    public EquipListener(PBAbilitiesPlugin plugin) { this.plugin = plugin; }

    /** Fires when hotbar slot changes — equip / unequip for main hand item */
    @EventHandler
    public void onHeldChange(PlayerItemHeldEvent e) {
        Player player = e.getPlayer();
        // Slots are read by index, because the held slot has not changed yet when this event
        // fires.
        ItemStack previous = player.getInventory().getItem(e.getPreviousSlot());
        ItemStack next = player.getInventory().getItem(e.getNewSlot());

        // Unequip runs first, so the old item's effects are removed before the new item's are
        // applied.
        if (previous != null && !previous.getType().isAir())
            plugin.dispatcher().dispatchUnequip(player, previous, EquipmentSlot.HAND);
        if (next != null && !next.getType().isAir())
            plugin.dispatcher().dispatchEquip(player, next, EquipmentSlot.HAND);
    }

    /** Fires when player swaps main/off hand — equip / unequip */
    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent e) {
        Player player = e.getPlayer();
        // getOffHandItem is the item that will end up in the off hand, the one leaving the main
        // hand, hence HAND.
        if (e.getOffHandItem() != null && !e.getOffHandItem().getType().isAir())
            plugin.dispatcher().dispatchUnequip(player, e.getOffHandItem(), EquipmentSlot.HAND);
        // getMainHandItem is the item coming from the off hand into the main hand.
        if (e.getMainHandItem() != null && !e.getMainHandItem().getType().isAir())
            plugin.dispatcher().dispatchEquip(player, e.getMainHandItem(), EquipmentSlot.HAND);
    }

    /** Inventory clicks are currently not handled. */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
    }
}
