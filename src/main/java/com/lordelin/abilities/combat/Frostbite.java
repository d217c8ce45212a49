/*
 * On-hit frost build-up: each hit adds one to a per-target counter and applies Slowness and
 * snowflakes scaled by it. When the counter reaches the level's threshold, the target is rooted,
 * water within three blocks becomes packed ice, and the counter resets. The counter map belongs to
 * this ability instance, so hits from every holder add to the same count.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Frostbite — stacking Slowness per hit, up to 5 stacks. At threshold (5/4/3 stacks), root
 * and freeze nearby water.
 */
public class Frostbite extends PBAbility implements OnDamageDealtHook {

    /** UUID → stack count. */
    private final Map<UUID, Integer> stacks = new HashMap<>();

    public Frostbite() {
        super("frostbite", "Frostbite", Category.COMBAT, TriggerType.ON_HIT);
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        int threshold;
        if (ctx.level() == 1) threshold = 5;
        else if (ctx.level() == 2) threshold = 4;
        else threshold = 3;

        UUID id = target.getUniqueId();
        // merge stores 1 for a new target and adds 1 otherwise; the min caps the stack used below
        // at 5.
        int stack = Math.min(5, stacks.merge(id, 1, Integer::sum));

        // Apply stacking slowness
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, stack - 1));

        target.getWorld().spawnParticle(Particle.SNOWFLAKE,
            target.getLocation().add(0, 1, 0), stack * 4, 0.2, 0.3, 0.2, 0.02);

        // Example at level 3: the third hit brings the count to 3, meeting the threshold, so the
        // root fires and the count returns to 0.
        if (stack >= threshold) {
            // Freeze
            int rootTicks = ctx.level() == 3 ? 80 : 60;
            // Amplifier 250 holds the target nearly still for 3 s, or 4 s at level 3.
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, rootTicks, 250));
            target.getWorld().spawnParticle(Particle.BLOCK,
                target.getLocation().add(0, 1, 0), 30, 0.4, 0.6, 0.4,
                0.02, Material.ICE.createBlockData());
            // Freeze nearby water
            for (Block b : nearbyWater(target.getLocation().getBlock())) {
                b.setType(Material.PACKED_ICE);
            }
            // Storing 0 keeps the entry, and the next merge brings it back to 1.
            stacks.put(id, 0); // reset
        }

        return HookResult.allow();
    }

    /**
     * Scans the 7x7x7 cube (343 blocks) centred on the given block and collects those of type
     * WATER.
     */
    private Iterable<Block> nearbyWater(Block center) {
        List<Block> water = new ArrayList<>();
        for (int dx = -3; dx <= 3; dx++)
            for (int dy = -3; dy <= 3; dy++)
                for (int dz = -3; dz <= 3; dz++) {
                    Block b = center.getRelative(dx, dy, dz);
                    if (b.getType() == Material.WATER) water.add(b);
                }
        return water;
    }
}
