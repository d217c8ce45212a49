package com.lordelin.core;

import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Context for a single ability trigger: the player, the triggered item,
 * the slot the item lives in, and the ability level.
 */
public final class AbilityContext {

    private final Player player;
    private final ItemStack item;
    private final EquipmentSlot slot;
    private final int level;

    /**
     * No argument is checked. The ItemStack is held by reference, so later changes to that stack
     * are visible through item().
     */
    public AbilityContext(Player player, ItemStack item, EquipmentSlot slot, int level) {
        this.player = player;
        this.item = item;
        this.slot = slot;
        this.level = level;
    }

    public Player player()       { return player; }
    public ItemStack item()      { return item; }
    public EquipmentSlot slot()  { return slot; }
    public int level()           { return level; }
}
