/*
 * Swaps the type of matching items in the player's inventory to their smelted result, leaving
 * stack sizes unchanged. Level 1 handles iron, level 2 adds gold and copper, and level 3 adds
 * sand, cobblestone and ancient debris. The three static tables are merged into a fresh map on
 * each activation.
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
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MassSmelt extends PBAbility implements ActiveHook {
    /**
     * Each table maps an input material to its output; after the static block fills them, they are
     * only read.
     */
    private static final Map<Material, Material> COMMON = new EnumMap<>(Material.class);
    private static final Map<Material, Material> UNCOMMON = new EnumMap<>(Material.class);
    private static final Map<Material, Material> FULL = new EnumMap<>(Material.class);
    static {
        COMMON.put(Material.IRON_ORE, Material.IRON_INGOT);
        COMMON.put(Material.DEEPSLATE_IRON_ORE, Material.IRON_INGOT);
        COMMON.put(Material.RAW_IRON, Material.IRON_INGOT);

        UNCOMMON.put(Material.GOLD_ORE, Material.GOLD_INGOT);
        UNCOMMON.put(Material.DEEPSLATE_GOLD_ORE, Material.GOLD_INGOT);
        UNCOMMON.put(Material.RAW_GOLD, Material.GOLD_INGOT);
        UNCOMMON.put(Material.COPPER_ORE, Material.COPPER_INGOT);
        UNCOMMON.put(Material.DEEPSLATE_COPPER_ORE, Material.COPPER_INGOT);
        UNCOMMON.put(Material.RAW_COPPER, Material.COPPER_INGOT);

        FULL.put(Material.SAND, Material.GLASS);
        FULL.put(Material.COBBLESTONE, Material.STONE);
        FULL.put(Material.ANCIENT_DEBRIS, Material.NETHERITE_SCRAP);
    }

    public MassSmelt() { super("masssmelt", "Mass Smelt", Category.FARMING, TriggerType.ACTIVE); }

    @Override
    public long getCooldownMs(int level) { return level == 1 ? 90000L : level == 2 ? 60000L : 40000L; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // Copying into a new map keeps putAll from changing the shared static tables.
        Map<Material, Material> pool = new EnumMap<>(COMMON);
        if (ctx.level() >= 2) pool.putAll(UNCOMMON);
        if (ctx.level() == 3) pool.putAll(FULL);

        // Each non-null slot whose type is in the pool has its type swapped, so 32 raw iron
        // becomes 32 iron ingots. All other slots are left alone.
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null) continue;
            Material smelted = pool.get(item.getType());
            if (smelted == null) continue;
            item.setType(smelted);
        }
        player.getWorld().spawnParticle(Particle.FLAME, player.getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.03);
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_FURNACE_FIRE_CRACKLE, 0.3f, 1.1f);
    }
}
