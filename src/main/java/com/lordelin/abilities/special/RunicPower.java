/*
 * Effective-level modifier that scales other abilities by how many abilities share an item with
 * this one. It scans the main hand and the four armor slots and keeps the item carrying the
 * highest Runic Power level. It then returns 1 plus a per-level bonus for each other entry on that
 * item.
 */
package com.lordelin.abilities.special;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.Category;
import com.lordelin.core.EffectiveLevelService;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RunicPower extends PBAbility implements EffectiveLevelService.Modifier {

    private final PBAbilitiesPlugin plugin;

    public RunicPower(PBAbilitiesPlugin plugin) {
        super("runicpower",
            "Runic Power",
            Category.SPECIAL,
            TriggerType.PASSIVE);
        this.plugin = plugin;
        plugin.effectiveLevelService().registerModifier(this);
    }

    @Override
    public double multiplicative(Player player, ItemStack item, PBAbility target, int rawLevel) {
        // Returning 1.0 for itself keeps it from boosting its own level.
        if (target.key().equals(key())) return 1.0;
        // Find the highest Runic Power level across the main hand and armor slots.
        int highestLevel = 0;
        ItemStack[] items = {player.getInventory().getItemInMainHand(),
            player.getInventory().getHelmet(), player.getInventory().getChestplate(),
            player.getInventory().getLeggings(), player.getInventory().getBoots()};
        List<AbilityEntry> matchingItemEntries = null;
        for (ItemStack it : items) {
            // Empty slots may come back as null or as air.
            if (it == null || it.getType().isAir()) continue;
            for (AbilityEntry e : plugin.itemStorage().getAbilitiesOnItem(it)) {
                if (!e.ability().key().equals(key())) continue;
                // Strictly greater, so on a tie the earlier slot in scan order (main hand, then
                // helmet down to boots) keeps its item.
                if (e.level() > highestLevel) {
                    highestLevel = e.level();
                    // Stores that item's full entry list, which is counted below.
                    matchingItemEntries = plugin.itemStorage().getAbilitiesOnItem(it);
                }
            }
        }
        if (highestLevel <= 0 || matchingItemEntries == null) {
            return 1.0;
        }
        double perAbility = highestLevel == 1 ? 0.05 : highestLevel == 2 ? 0.08 : 0.12;
        // For example, level 2 on an item with four entries gives 3 × 0.08, returning 1.24.
        int abilityCount = matchingItemEntries.size() - 1;  // do not count runic power itself
        if (abilityCount <= 0) return 1.0;
        return 1.0 + perAbility * abilityCount;
    }
}
