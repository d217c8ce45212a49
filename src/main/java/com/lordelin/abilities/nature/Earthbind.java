/*
 * Roots up to level-many valid living targets within 8 blocks of the caster by giving each
 * near-total Slowness for 5 seconds and recording a root HP value for it. Candidates are gathered
 * first, filtered through AbilityUtils.isValidTarget, then taken in the order getNearbyEntities
 * returned them until the cap is reached.
 */
package com.lordelin.abilities.nature;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;
import com.lordelin.util.AbilityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Earthbind extends PBAbility implements ActiveHook {

    // Map: entity UUID -> root HP assigned when rooted
    public static final Map<UUID, Double> ROOT_HP = new HashMap<>();

    public Earthbind() {
        super("earthbind", "Earthbind", Category.NATURE_TIME, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        return level == 1 ? 18000 : level == 2 ? 14000 : 10000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // Level 1 roots one target, level 3 roots three.
        int cap = ctx.level(); // limit enemies rooted
        // Root HP steps 6, 10, 14 with level.
        double rootHp = ctx.level() == 1 ? 6.0 : ctx.level() == 2 ? 10.0 : 14.0;

        List<LivingEntity> nearby = new ArrayList<>();
        for (Entity e : player.getNearbyEntities(8, 8, 8)) {
            if (e instanceof LivingEntity le && AbilityUtils.isValidTarget(le, player)) {
                nearby.add(le);
            }
        }

        int rooted = 0;
        for (LivingEntity target : nearby) {
            if (rooted >= cap) break;
            ROOT_HP.put(target.getUniqueId(), rootHp);
            // 100 ticks is 5 seconds at 20 ticks per second.
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 250)); // near immobilize
            target.getWorld().spawnParticle(Particle.BLOCK, target.getLocation(), 20, 0.3, 0.4, 0.3, 0.02, Material.ROOTED_DIRT.createBlockData());
            target.getWorld().playSound(target.getLocation(), Sound.BLOCK_ROOTED_DIRT_BREAK, 0.35f, 0.7f);
            rooted++;
        }
    }
}
