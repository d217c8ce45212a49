/*
 * Erases what the player looks at within 15 blocks. A living entity that is not a boss or a player
 * is removed outright. Otherwise the targeted block becomes air if its hardness is within the
 * level's cap.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Boss;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Oblivion extends PBAbility implements ActiveHook {

    public Oblivion() {
        super("oblivion", "Oblivion", Category.COMBAT, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 90000 : level == 2 ? 60000 : 40000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // The caps are 3 at level 1 and 10 at level 2. Level 3 accepts any non-negative hardness.
        double hardnessCap = ctx.level() == 1 ? 3.0 : ctx.level() == 2 ? 10.0 : Double.MAX_VALUE;

        Entity targetEntity = player.getTargetEntity(15);
        // Removing the entity returns early, so a single cast never also deletes the block behind
        // it.
        if (targetEntity instanceof LivingEntity && !(targetEntity instanceof Boss) && !(targetEntity instanceof Player)) {
            targetEntity.getWorld().spawnParticle(Particle.PORTAL, targetEntity.getLocation(), 20, 0.3, 0.5, 0.3, 0.05);
            targetEntity.getWorld().playSound(targetEntity.getLocation(), Sound.ENTITY_WITHER_AMBIENT, 0.3f, 0.5f);
            targetEntity.remove();
            return;
        }

        Block block = player.getTargetBlockExact(15);
        // Negative hardness, which Bukkit reports for unbreakable blocks, is always rejected. Air
        // is skipped so that no effects play on empty space.
        if (block != null && !block.getType().isAir() && block.getType().getHardness() >= 0 && block.getType().getHardness() <= hardnessCap) {
            block.getWorld().spawnParticle(Particle.PORTAL, block.getLocation().add(0.5, 0.5, 0.5), 20, 0.3, 0.3, 0.3, 0.05);
            block.getWorld().playSound(block.getLocation(), Sound.ENTITY_WITHER_AMBIENT, 0.3f, 0.5f);
            block.setType(Material.AIR);
        }
    }
}
