// Stand-in for Paper's API: a block in a world.
package org.bukkit.block;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public interface Block {
    World getWorld();
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    Block getRelative(int dx, int dy, int dz);
    Biome getBiome();
    boolean isEmpty();
    Collection<ItemStack> getDrops(ItemStack tool);
    Collection<ItemStack> getDrops(ItemStack tool, Entity entity);
    boolean breakNaturally(ItemStack tool);
}
