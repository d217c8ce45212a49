// Stand-in for Paper's server: block data; crops carry an age.
package standin;

import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;

public class BlockDataImpl implements BlockData, Cloneable {
    private final Material material;

    BlockDataImpl(Material material) { this.material = material; }

    public static BlockDataImpl of(Material m) {
        return switch (m) {
            case WHEAT, CARROTS, POTATOES -> new Crop(m, 7);
            case BEETROOTS, NETHER_WART -> new Crop(m, 3);
            // In Paper other aged blocks, such as cocoa, sugar cane, cactus and sweet berry
            // bushes, also give Ageable data; here only the five crops above do.
            default -> new BlockDataImpl(m);
        };
    }

    public Material getMaterial() { return material; }
    public BlockDataImpl clone() {
        try { return (BlockDataImpl) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public boolean equals(Object o) { return o instanceof BlockDataImpl d && d.getClass() == getClass() && d.material == material; }
    @Override public int hashCode() { return material.hashCode(); }
    @Override public String toString() { return material.name(); }

    public static final class Crop extends BlockDataImpl implements Ageable {
        private final int max;
        private int age;

        Crop(Material m, int max) { super(m); this.max = max; }

        @Override public int getAge() { return age; }
        @Override public int getMaximumAge() { return max; }
        @Override public void setAge(int age) {
            if (age < 0 || age > max) throw new IllegalArgumentException("age " + age + " is not in 0.." + max);
            this.age = age;
        }
        @Override public boolean equals(Object o) { return super.equals(o) && ((Crop) o).age == age; }
        @Override public String toString() { return super.toString() + " age " + age + "/" + max; }
    }
}
