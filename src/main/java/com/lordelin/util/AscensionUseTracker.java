/*
 * Levels up an Ascension item as its holder keeps using other abilities. recordUse runs per
 * ability proc, counts the proc against the player only when the item carries Ascension, maps the
 * running count to a level, and writes that level when it is higher.
 */
package com.lordelin.util;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.special.Ascension;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.PBAbility;
import com.lordelin.storage.AbilityItemStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Tracks each player's total ability-use count in memory and bumps the
 * Ascension item's stored level as uses cross the per-level thresholds.
 */
public class AscensionUseTracker {

    private final PBAbilitiesPlugin plugin;
    /**
     * Counts live only in memory and are kept per player, not per item, so several Ascension items
     * share one tally.
     */
    private final Map<UUID, Integer> useCounts = new HashMap<>();

    public AscensionUseTracker(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * @param triggeredAbilityKey the key of the ability that just fired. Used
     *        only to avoid counting Ascension's own proc.
     */
    public void recordUse(Player player, ItemStack item, String triggeredAbilityKey) {
        if (item == null || item.getType().isAir()) return;
        if (triggeredAbilityKey.equals("ascension")) return;

        boolean hasAscension = false;
        int currentLevel = 0;
        for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
            if (entry.ability().key().equals("ascension")) {
                hasAscension = true;
                currentLevel = entry.level();
                break;
            }
        }
        if (!hasAscension) return;

        // merge starts an absent player at 1 and adds 1 otherwise, returning the new total.
        int newCount = useCounts.merge(player.getUniqueId(), 1, Integer::sum);
        int deservedLevel = Ascension.levelForUseCount(newCount);
        // Levels only rise here; a lower deserved level leaves the item alone.
        if (deservedLevel > currentLevel) {
            PBAbility ascensionAbility = plugin.registry().get("ascension").orElse(null);
            if (ascensionAbility != null) {
                // setAbility clamps the level to the ability's maximum and re-renders the lore.
                plugin.itemStorage().setAbility(item, ascensionAbility, deservedLevel);
                player.sendMessage(Component.text("Ascension has leveled up to "
                    + AbilityItemStorage.roman(deservedLevel) + "!", NamedTextColor.GOLD));
            }
        }
    }
}
