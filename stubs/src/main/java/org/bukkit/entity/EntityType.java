// Stand-in for Paper's API: entity kinds the plug-in names, plus the few the server needs.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, ARROW, LIGHTNING_BOLT, ZOMBIE, HUSK, DROWNED, ZOMBIE_VILLAGER, ZOMBIFIED_PIGLIN, SKELETON, STRAY,
    WITHER_SKELETON, ZOGLIN, PHANTOM, WITHER, IRON_GOLEM, WOLF, COW
}
