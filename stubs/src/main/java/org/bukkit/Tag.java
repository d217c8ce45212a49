// Stand-in for Paper's API: material tags (the tool each block is mined with).
package org.bukkit;

import java.util.EnumSet;
import java.util.Set;
import static org.bukkit.Material.*;

public interface Tag<T> {
    Tag<Material> MINEABLE_PICKAXE = m -> m.name().endsWith("_ORE") || EnumSet.of(STONE, COBBLESTONE, ANCIENT_DEBRIS,
            ANDESITE, DIORITE, GRANITE, BASALT, BLACKSTONE, SANDSTONE, RED_SANDSTONE, STONE_BRICKS, CRACKED_STONE_BRICKS,
            ICE, PACKED_ICE, IRON_BLOCK, QUARTZ_BLOCK, PURPUR_BLOCK, SPAWNER, BREWING_STAND).contains(m);
    Tag<Material> MINEABLE_AXE = m -> m.name().endsWith("_LOG") || m.name().endsWith("_STEM")
            || m.name().endsWith("_PLANKS") || m == CHEST || m == VINE;
    Tag<Material> MINEABLE_SHOVEL = m -> Set.of(DIRT, GRASS_BLOCK, COARSE_DIRT, PODZOL, ROOTED_DIRT, MUD, SAND, RED_SAND,
            GRAVEL, CLAY, FARMLAND).contains(m);
    Tag<Material> MINEABLE_HOE = m -> false;

    boolean isTagged(T item);
}
