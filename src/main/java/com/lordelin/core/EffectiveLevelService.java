package com.lordelin.core;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Resolves the "effective" ability level from the stored level and any
 * registered modifiers. With no modifiers registered the level is unchanged
 * (apart from clamping).
 *
 * <p>Order of operations:</p>
 * <ol>
 *   <li>Start from base level (stored ability level on the item).</li>
 *   <li>Add the sum of all additive bonuses.</li>
 *   <li>Multiply by each multiplicative bonus in turn.</li>
 *   <li>Round and clamp to 0..{@link PBAbility#maxLevel()}.</li>
 * </ol>
 */
public class EffectiveLevelService {

    /** Contributes level bonuses to abilities. */
    public interface Modifier {
        /** Flat additive bonus (applied before multiplication). */
        default int additive(Player player, ItemStack item, PBAbility ability, int baseLevel) { return 0; }

        /** Multiplicative bonus (applied after additive, stacked multiplicatively). */
        default double multiplicative(Player player, ItemStack item, PBAbility ability, int baseLevel) {
            return 1.0;
        }
    }

    private final List<Modifier> modifiers = new ArrayList<>();

    public void registerModifier(Modifier modifier) {
        modifiers.add(modifier);
    }

    /**
     * Returns the effective level of {@code baseLevel} for {@code ability} as seen by
     * {@code player} holding {@code item}. Never returns below 0; never exceeds
     * {@link PBAbility#maxLevel()}.
     */
    public int effectiveLevel(Player player, ItemStack item, PBAbility ability, int baseLevel) {
        // A base level of 0 or less returns at once, so no modifier is consulted and bonuses
        // cannot lift an absent ability.
        if (baseLevel <= 0) return 0;
        double result = baseLevel;

        int addSum = 0;
        for (Modifier m : modifiers) {
            // Every modifier sees the original baseLevel, not the running result.
            addSum += m.additive(player, item, ability, baseLevel);
        }
        result += addSum;

        // Multipliers compound: 1.5 and 2.0 give ×3.0.
        for (Modifier m : modifiers) {
            result *= m.multiplicative(player, item, ability, baseLevel);
        }

        // Example: base 2, +1 additive, ×1.5 gives 4.5, which Math.round makes 5. That is then
        // clamped to a maxLevel of 3.
        int clamped = (int) Math.round(result);
        int max = ability.maxLevel();
        if (clamped < 0) clamped = 0;
        if (clamped > max) clamped = max;
        return clamped;
    }
}
