package com.lordelin.util;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.BiPredicate;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Helpers shared by many abilities: material sets, a lethal-safe damage
 * applier, and a target-validity check.
 */
public final class AbilityUtils {

    private AbilityUtils() {}

    public static final Set<Material> ORES = EnumSet.of(
        Material.COAL_ORE, Material.DEEPSLATE_COAL_ORE,
        Material.IRON_ORE, Material.DEEPSLATE_IRON_ORE,
        Material.COPPER_ORE, Material.DEEPSLATE_COPPER_ORE,
        Material.GOLD_ORE, Material.DEEPSLATE_GOLD_ORE, Material.NETHER_GOLD_ORE,
        Material.REDSTONE_ORE, Material.DEEPSLATE_REDSTONE_ORE,
        Material.LAPIS_ORE, Material.DEEPSLATE_LAPIS_ORE,
        Material.DIAMOND_ORE, Material.DEEPSLATE_DIAMOND_ORE,
        Material.EMERALD_ORE, Material.DEEPSLATE_EMERALD_ORE,
        Material.NETHER_QUARTZ_ORE,
        Material.ANCIENT_DEBRIS
    );

    /**
     * Every entry here is also in ORES.
     */
    public static final Set<Material> SMELTABLE_ORES = EnumSet.of(
        Material.IRON_ORE, Material.DEEPSLATE_IRON_ORE,
        Material.COPPER_ORE, Material.DEEPSLATE_COPPER_ORE,
        Material.GOLD_ORE, Material.DEEPSLATE_GOLD_ORE, Material.NETHER_GOLD_ORE,
        Material.ANCIENT_DEBRIS
    );

    public static final Set<Material> LOG_TYPES = EnumSet.of(
        Material.OAK_LOG, Material.SPRUCE_LOG, Material.BIRCH_LOG,
        Material.JUNGLE_LOG, Material.ACACIA_LOG, Material.DARK_OAK_LOG,
        Material.MANGROVE_LOG, Material.CHERRY_LOG,
        Material.CRIMSON_STEM, Material.WARPED_STEM,
        Material.PALE_OAK_LOG
    );

    /**
     * Decides whether two players are allies (caster first, target second).
     * Default "nobody is an ally".
     */
    private static volatile BiPredicate<Player, Player> allyPredicate = (a, b) -> false;

    /**
     * Null clears to the default (nobody is an ally).
     */
    public static void setAllyPredicate(BiPredicate<Player, Player> predicate) {
        allyPredicate = predicate != null ? predicate : (a, b) -> false;
    }

    /**
     * Damage with floor protection for self-included AoE — otherwise a player
     * affecting themselves could take lethal damage. Caller decides whether
     * to include the caster in the target list.
     */
    public static void safeApplyDamage(LivingEntity target, double amount, LivingEntity caster) {
        if (target == null || target.isDead()) return;
        // When the caster hits itself and the damage would drop health below 0.5, health is set
        // directly instead and no damage event fires. For example, health 3 and amount 5 leaves
        // 0.5; health already at 0.3 stays 0.3.
        if (target.equals(caster)) {
            double health = target.getHealth();
            double floor = 0.5;
            double newHealth = health - amount;
            if (newHealth < floor) {
                target.setHealth(Math.min(health, floor));
                return;
            }
        }
        // Other targets, and self-hits that leave at least 0.5 health, take normal damage credited
        // to the caster.
        target.damage(amount, caster);
    }

    /**
     * @return false for null, dead, invalid, the caster, or a player that the
     * allyPredicate (default: nobody) treats as the caster's ally.
     */
    public static boolean isValidTarget(LivingEntity entity, LivingEntity caster) {
        if (entity == null || caster == null) return false;
        if (entity.isDead() || !entity.isValid()) return false;
        if (entity.equals(caster)) return false;
        // Only applies when both are players. The caster is passed first.
        if (entity instanceof Player p && caster instanceof Player cp
                && allyPredicate.test(cp, p)) {
            return false;
        }
        return true;
    }
}
