/*
 * Turns dirt and grass blocks in a square around a tilled block into farmland. Blocks whose block
 * above is not air are skipped, and the ability level sets the square's half-width.
 */
package com.lordelin.abilities.farming;

import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Tilling with a hoe also tills the dirt and grass around the clicked block (see CultivateListener). */
public class Cultivate extends PBAbility {
    public Cultivate() { super("cultivate", "Cultivate", Category.FARMING, TriggerType.PASSIVE); }

    /**
     * The square has 2*level+1 blocks per side on the clicked block's own y, and it includes the
     * clicked block. Level 1 checks 9 blocks and level 2 checks 25.
     */
    public void onTill(Player player, Block block, int level) {
        for (int dx = -level; dx <= level; dx++) {
            for (int dz = -level; dz <= level; dz++) {
                Block b = block.getRelative(dx, 0, dz);
                if (b.getType() != Material.DIRT && b.getType() != Material.GRASS_BLOCK) continue;
                if (!b.getRelative(0, 1, 0).getType().isAir()) continue;
                b.setType(Material.FARMLAND);
            }
        }
    }
}
