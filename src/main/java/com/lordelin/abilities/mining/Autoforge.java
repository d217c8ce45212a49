/*
 * Passively replaces ore drops with their smelted form when a supported ore block is broken. Iron
 * and gold ores convert at every level, with nether gold ore giving nuggets, and copper ores
 * convert from level 2. The drop list is changed in place and the break is always allowed.
 */
package com.lordelin.abilities.mining;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnBlockDropHook;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class Autoforge extends PBAbility implements OnBlockDropHook {
    private static final Map<Material, Material> BASE_MAP = new EnumMap<>(Material.class);
    private static final Map<Material, Material> COPPER_MAP;

    static {
        BASE_MAP.put(Material.IRON_ORE, Material.IRON_INGOT);
        BASE_MAP.put(Material.DEEPSLATE_IRON_ORE, Material.IRON_INGOT);
        BASE_MAP.put(Material.GOLD_ORE, Material.GOLD_INGOT);
        BASE_MAP.put(Material.DEEPSLATE_GOLD_ORE, Material.GOLD_INGOT);
        BASE_MAP.put(Material.NETHER_GOLD_ORE, Material.GOLD_NUGGET);

        COPPER_MAP = new EnumMap<>(Material.class);
        COPPER_MAP.put(Material.COPPER_ORE, Material.COPPER_INGOT);
        COPPER_MAP.put(Material.DEEPSLATE_COPPER_ORE, Material.COPPER_INGOT);
    }

    public Autoforge() {
        super("autoforge", "Autoforge", Category.MINING, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onBlockDrop(AbilityContext ctx, Block block, List<ItemStack> drops) {
        Material blockType = block.getType();
        Material smelted = null;

        if (BASE_MAP.containsKey(blockType)) {
            smelted = BASE_MAP.get(blockType);
        } else if (ctx.level() >= 2 && COPPER_MAP.containsKey(blockType)) {
            smelted = COPPER_MAP.get(blockType);
        }
        if (smelted == null) {
            return HookResult.allow();
        }

        for (ItemStack drop : drops) {
            // Converts both the ore item itself and any RAW_ item, keeping each stack's amount.
            // For example, deepslate iron ore that drops raw iron gives one iron ingot per raw
            // iron. Other drops are left alone.
            if (drop.getType() == blockType || drop.getType().name().startsWith("RAW_")) {
                drop.setType(smelted);
            }
        }

        // Particles are spawned in the player's world, so they are skipped when the context has no
        // player.
        if (ctx.player() != null) {
            ctx.player().getWorld().spawnParticle(Particle.SMOKE, block.getLocation().add(0.5, 0.5, 0.5), 6, 0.2, 0.2, 0.2, 0.01);
        }
        return HookResult.allow();
    }
}
