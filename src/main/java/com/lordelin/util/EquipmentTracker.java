/*
 * Keeps the last seen helmet, chestplate, leggings and boots for each player and turns slot
 * changes into unequip and equip dispatches. Each scan builds a fresh snapshot, compares it slot
 * by slot with the stored one, then stores it as the new baseline. primeSnapshot and the first
 * scan of an unseen player record armor without dispatching, and clear forgets a player. Polling
 * starts only after start is called.
 */
package com.lordelin.util;

import com.lordelin.PBAbilitiesPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Inspects each online player's armor once per second and dispatches
 * equip / unequip events when a slot changes.
 */
public class EquipmentTracker {

    private final PBAbilitiesPlugin plugin;
    /**
     * Each array holds helmet, chestplate, leggings, boots in that order, so index i lines up with
     * SLOTS[i].
     */
    private final Map<UUID, ItemStack[]> lastArmor = new HashMap<>();

    public EquipmentTracker(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Delay and period are in server ticks, so the first scan comes one period after start.
        Bukkit.getScheduler().runTaskTimer(plugin, this::scanAll, 20L, 20L);
    }

    private void scanAll() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            scan(player);
        }
    }

    /** Capture a snapshot of the current armor so items already worn
     * don't fire Equip events. */
    public void primeSnapshot(Player player) {
        lastArmor.put(player.getUniqueId(), snapshot(player));
    }

    /** Drop a player's snapshot. */
    public void clear(Player player) {
        lastArmor.remove(player.getUniqueId());
    }

    private ItemStack[] snapshot(Player player) {
        PlayerInventory inv = player.getInventory();
        return new ItemStack[] {
                inv.getHelmet(),
                inv.getChestplate(),
                inv.getLeggings(),
                inv.getBoots()
        };
    }

    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    private void scan(Player player) {
        ItemStack[] current = snapshot(player);
        ItemStack[] previous = lastArmor.get(player.getUniqueId());

        // First observation — record silently without firing Equip events.
        if (previous == null) {
            lastArmor.put(player.getUniqueId(), current);
            return;
        }

        // A changed slot can fire both events: unequip for the old item first, then equip for the
        // new one.
        for (int i = 0; i < SLOTS.length; i++) {
            ItemStack prevItem = previous[i];
            ItemStack currItem = current[i];
            // Similar items (or both empty) — nothing to do.
            if (itemsEqual(prevItem, currItem)) continue;

            if (prevItem != null && !prevItem.getType().isAir()) {
                plugin.dispatcher().dispatchUnequip(player, prevItem, SLOTS[i]);
            }
            if (currItem != null && !currItem.getType().isAir()) {
                plugin.dispatcher().dispatchEquip(player, currItem, SLOTS[i]);
            }
        }

        // Replaces the baseline on every scan, so each change is dispatched once.
        lastArmor.put(player.getUniqueId(), current);
    }

    private boolean itemsEqual(ItemStack a, ItemStack b) {
        // Null and air both count as empty, so an empty slot staying empty is unchanged; otherwise
        // isSimilar decides, so swapping for a similar item dispatches nothing.
        if (a == null || a.getType().isAir()) return b == null || b.getType().isAir();
        return a.isSimilar(b);
    }
}
