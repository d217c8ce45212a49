// Stand-in for Paper's API: where an item is held or worn.
package org.bukkit.inventory;

/**
 * Lacks Bukkit's OFF_HAND.
 */
public enum EquipmentSlot { HAND, FEET, LEGS, CHEST, HEAD }
