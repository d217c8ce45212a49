/*
 * With a fixed 3 second cooldown, collects fully grown crops in a square around the player and
 * resets each one. Drops are computed with the held item and added to the inventory, and anything
 * that does not fit is dropped at the player's feet.
 */
package com.lordelin.abilities.farming;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Harvest extends PBAbility implements ActiveHook {
    public Harvest() { super("harvest", "Harvest", Category.FARMING, TriggerType.ACTIVE); }

    @Override
    public long getCooldownMs(int level) { return 3000L; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        int radius = ctx.level() == 1 ? 1 : ctx.level() == 2 ? 2 : 3;
        // The square reaches radius × 2 blocks in each direction: level 1 covers 5 × 5 and level 3
        // covers 13 × 13, all at the player's height plus half a block.
        for (int dx = -radius * 2; dx <= radius * 2; dx++) {
            for (int dz = -radius * 2; dz <= radius * 2; dz++) {
                Block b = player.getLocation().clone().add(dx, 0.5, dz).getBlock();
                if (!(b.getBlockData() instanceof Ageable ageable)) continue;
                if (ageable.getAge() < ageable.getMaximumAge()) continue;

                for (ItemStack drop : b.getDrops(ctx.item())) {
                    player.getInventory().addItem(drop).values().forEach(extra -> player.getWorld().dropItemNaturally(player.getLocation(), extra));
                }
                b.getWorld().playSound(b.getLocation(), Sound.BLOCK_CROP_BREAK, 0.4f, 1.1f);
                // Recreating the block data from the type resets the age to its default, so the
                // crop is replanted instead of removed.
                b.setBlockData(Bukkit.createBlockData(b.getType()));
            }
        }
    }
}
