// Stand-in for Paper's server: a block position in the world (reads and writes the world's state).
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public final class BlockImpl implements Block {
    private final WorldImpl world;
    private final int x, y, z;

    BlockImpl(WorldImpl world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    @Override public WorldImpl getWorld() { return world; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public Material getType() { return world.data(x, y, z).getMaterial(); }
    @Override public void setType(Material type) { world.setData(x, y, z, BlockDataImpl.of(type)); }
    @Override public BlockData getBlockData() { return world.data(x, y, z).clone(); }
    @Override public void setBlockData(BlockData data) { world.setData(x, y, z, ((BlockDataImpl) data).clone()); }
    @Override public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }
    /**
     * Paper reads the biome at this block's position; this call passes no coordinates.
     */
    @Override public Biome getBiome() { return world.getBiome(); }
    @Override public boolean isEmpty() { return getType().isAir(); }

    /** One item of the block's own material (nothing for air, water and fire); metal ores drop as without Silk Touch. */
    public Collection<ItemStack> getDrops() {
        Material m = getType();
        List<ItemStack> drops = new ArrayList<>();
        // Paper drops other items for many blocks, such as cobblestone from stone and diamonds
        // from diamond ore; here the rest drop themselves.
        if (!m.isAir() && m != Material.WATER && m != Material.FIRE) drops.add(oreDrop(m));
        return drops;
    }

    /** Raw metal for iron, gold and copper ore, gold nuggets for nether gold ore (copper and nuggets: the least Paper drops). */
    private static ItemStack oreDrop(Material m) {
        return switch (m) {
            case IRON_ORE, DEEPSLATE_IRON_ORE -> new ItemStack(Material.RAW_IRON, 1);
            case GOLD_ORE, DEEPSLATE_GOLD_ORE -> new ItemStack(Material.RAW_GOLD, 1);
            case COPPER_ORE, DEEPSLATE_COPPER_ORE -> new ItemStack(Material.RAW_COPPER, 2);
            case NETHER_GOLD_ORE -> new ItemStack(Material.GOLD_NUGGET, 2);
            default -> new ItemStack(m, 1);
        };
    }
    /**
     * Paper picks drops by tool, so stone broken by hand drops nothing; this stub ignores the tool
     * and the entity.
     */
    @Override public Collection<ItemStack> getDrops(ItemStack tool) { return getDrops(); }
    @Override public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) { return getDrops(); }

    public boolean breakNaturally() {
        if (isEmpty()) return false;
        Collection<ItemStack> drops = getDrops();
        setType(Material.AIR);
        for (ItemStack drop : drops) world.dropItemNaturally(getLocation(), drop);
        return true;
    }
    @Override public boolean breakNaturally(ItemStack tool) { return breakNaturally(); }

    @Override public boolean equals(Object o) { return o instanceof BlockImpl b && b.world == world && b.x == x && b.y == y && b.z == z; }
    @Override public int hashCode() { return (x * 31 + y) * 31 + z; }
    @Override public String toString() { return x + " " + y + " " + z + " " + world.data(x, y, z); }
}
