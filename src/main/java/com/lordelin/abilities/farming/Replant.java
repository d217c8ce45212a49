/*
 * When a fully grown crop is broken, this takes one matching seed from the breaking player's
 * inventory and replants the same crop on the next server tick, with a small particle and sound
 * effect. The crop-to-seed table decides which blocks qualify. The break itself is always allowed,
 * whether or not a replant happens.
 */
package com.lordelin.abilities.farming;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnBlockBreakHook;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Replant extends PBAbility implements OnBlockBreakHook {
    /**
     * Maps each replantable crop block to the item used up to replant it. Blocks missing from this
     * table are ignored by onBlockBreak.
     */
    private static final Map<Material, Material> SEED_FOR_CROP = new EnumMap<>(Material.class);

    static {
        SEED_FOR_CROP.put(Material.WHEAT, Material.WHEAT_SEEDS);
        SEED_FOR_CROP.put(Material.CARROTS, Material.CARROT);
        SEED_FOR_CROP.put(Material.POTATOES, Material.POTATO);
        SEED_FOR_CROP.put(Material.BEETROOTS, Material.BEETROOT_SEEDS);
        SEED_FOR_CROP.put(Material.NETHER_WART, Material.NETHER_WART);
    }

    public Replant() {
        super("replant", "Replant", Category.FARMING, TriggerType.ON_BREAK);
    }

    @Override
    public HookResult onBlockBreak(AbilityContext ctx, Block block) {
        Material cropType = block.getType();
        Material seedType = SEED_FOR_CROP.get(cropType);
        if (seedType == null) {
            return HookResult.allow();
        }

        if (!(block.getBlockData() instanceof Ageable ageable)) {
            return HookResult.allow();
        }
        // Only a crop at its maximum age qualifies, so breaking an unripe crop costs no seed and
        // is not replanted.
        if (ageable.getAge() < ageable.getMaximumAge()) {
            return HookResult.allow();
        }

        Player player = ctx.player();
        ItemStack seedStack = new ItemStack(seedType, 1);
        boolean hasSeed = player.getInventory().containsAtLeast(seedStack, 1);
        if (!hasSeed) {
            return HookResult.allow();
        }

        player.getInventory().removeItem(seedStack);

        // The replant waits until the next tick because the broken block has not yet been cleared
        // at this point. setType gives the block default block data, so the replant is a fresh
        // crop.
        Bukkit.getScheduler().runTask(Bukkit.getPluginManager().getPlugin("LordeLin"), () -> {
            block.setType(cropType);
            block.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, block.getLocation().add(0.5, 0.3, 0.5), 6, 0.15, 0.1, 0.15, 0.01);
            block.getWorld().playSound(block.getLocation(), Sound.ITEM_BONE_MEAL_USE, 0.3f, 1.4f);
        });
        return HookResult.allow();
    }
}
