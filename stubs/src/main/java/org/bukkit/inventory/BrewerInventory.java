// Stand-in for Paper's API: a brewing stand's slots (0-2 potions, 3 ingredient, 4 fuel).
package org.bukkit.inventory;

public interface BrewerInventory extends Inventory {}
