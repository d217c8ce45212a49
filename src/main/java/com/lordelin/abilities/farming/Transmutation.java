/*
 * Turns the block the player targets within six blocks into another material, chosen from lookup
 * tables that grow with the ability level. Each activation merges the tables into a fresh map and
 * looks up the target's type. On a hit it swaps the block and plays a particle and chime; with no
 * target, or an unmapped material, nothing happens.
 */
package com.lordelin.abilities.farming;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Transmutation extends PBAbility implements ActiveHook {
    /**
     * Base conversions at every level. Stone and cobblestone turn into each other, while stone
     * bricks only become cracked and do not turn back.
     */
    private static final Map<Material, Material> SMALL_TABLE = new EnumMap<>(Material.class);
    private static final Map<Material, Material> MED_TABLE;
    private static final Map<Material, Material> FULL_TABLE;

    static {
        SMALL_TABLE.put(Material.STONE, Material.COBBLESTONE);
        SMALL_TABLE.put(Material.COBBLESTONE, Material.STONE);
        SMALL_TABLE.put(Material.STONE_BRICKS, Material.CRACKED_STONE_BRICKS);

        MED_TABLE = new EnumMap<>(Material.class);
        // Andesite, diorite and granite form a cycle, so repeated use rotates through all three.
        MED_TABLE.put(Material.ANDESITE, Material.DIORITE);
        MED_TABLE.put(Material.DIORITE, Material.GRANITE);
        MED_TABLE.put(Material.GRANITE, Material.ANDESITE);
        MED_TABLE.put(Material.OAK_PLANKS, Material.SPRUCE_PLANKS);

        FULL_TABLE = new EnumMap<>(Material.class);
        FULL_TABLE.put(Material.SANDSTONE, Material.RED_SANDSTONE);
        FULL_TABLE.put(Material.QUARTZ_BLOCK, Material.PURPUR_BLOCK);
        FULL_TABLE.put(Material.BLACKSTONE, Material.BASALT);
    }

    public Transmutation() {
        super("transmutation", "Transmutation", Category.FARMING, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        return 1000L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        Block target = player.getTargetBlockExact(6);
        if (target == null) return;

        // A copy is built on each activation so the shared static tables are never changed. Level
        // 2 and above adds the medium table, and only level exactly 3 adds the full one.
        Map<Material, Material> table = new EnumMap<>(SMALL_TABLE);
        if (ctx.level() >= 2) table.putAll(MED_TABLE);
        if (ctx.level() == 3) table.putAll(FULL_TABLE);

        Material dest = table.get(target.getType());
        if (dest == null) {
            return;
        }

        target.getWorld().spawnParticle(Particle.WITCH, target.getLocation().add(0.5, 0.5, 0.5), 15, 0.2, 0.3, 0.2, 0.02);
        target.setType(dest);
        target.getWorld().playSound(target.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_CHIME, 0.35f, 1.0f);
    }
}
