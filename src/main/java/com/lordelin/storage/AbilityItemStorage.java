package com.lordelin.storage;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.AbilityRegistry;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Reads and writes PBAbilities abilities on item stacks, one integer level per
 * ability in the PersistentDataContainer, plus (cosmetically) the lore text
 * lines appended after the item's own lore so they're readable in inventory.
 */
public class AbilityItemStorage {

    private static final String KEY_PREFIX = "ability_";
    private static final String LORE_COUNT_KEY = "lordelin_lore_line_count";

    private final PBAbilitiesPlugin plugin;
    private final AbilityRegistry registry;

    public AbilityItemStorage(PBAbilitiesPlugin plugin, AbilityRegistry registry) {
        this.plugin = plugin;
        this.registry = registry;
    }

    /**
     * The key is namespaced to this plugin, so tags written by another plugin with the same
     * ability key don't collide.
     */
    private NamespacedKey abilityKey(PBAbility ability) {
        return new NamespacedKey(plugin, KEY_PREFIX + ability.key());
    }

    private NamespacedKey loreCountKey() {
        return new NamespacedKey(plugin, LORE_COUNT_KEY);
    }

    /** Sets an ability on the item, clamping the stored level to the ability's max. */
    public void setAbility(ItemStack item, PBAbility ability, int level) {
        if (item == null || item.getType().isAir()) return;
        // Levels below 1 are stored as 1. For example, a SPECIAL ability with maxLevel 25 asked
        // for level 30 stores 19.
        int clampedLevel = Math.max(1, Math.min(level, effectiveMaxLevel(ability)));
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer()
            .set(abilityKey(ability), PersistentDataType.INTEGER, clampedLevel);
        // The meta must be written back before renderLore, because renderLore re-reads the
        // abilities from the item.
        item.setItemMeta(meta);
        renderLore(item);
    }

    /**
     * The highest level this ability can actually be stored at. SPECIAL
     * category abilities are capped at 19; this is the single choke point that
     * enforces that cap wherever a stored level is written, even if a
     * definition's maxLevel says more.
     */
    private int effectiveMaxLevel(PBAbility ability) {
        int max = ability.maxLevel();
        if (ability.category() == Category.SPECIAL) {
            max = Math.min(max, 19);
        }
        return max;
    }

    public boolean hasAbility(ItemStack item, PBAbility ability) {
        // An item without meta has no abilities. Checking hasItemMeta first avoids building an
        // empty meta just to look.
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer()
            .has(abilityKey(ability), PersistentDataType.INTEGER);
    }

    /** Returns 0 if the ability isn't present. */
    public int getLevel(ItemStack item, PBAbility ability) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return 0;
        ItemMeta meta = item.getItemMeta();
        Integer level = meta.getPersistentDataContainer()
            .get(abilityKey(ability), PersistentDataType.INTEGER);
        return level == null ? 0 : level;
    }

    /** @return true if it was present and removed. */
    public boolean removeAbility(ItemStack item, PBAbility ability) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        NamespacedKey key = abilityKey(ability);
        // Missing key: the item is left untouched and no lore is re-rendered.
        if (!pdc.has(key, PersistentDataType.INTEGER)) return false;
        pdc.remove(key);
        item.setItemMeta(meta);
        renderLore(item);
        return true;
    }

    /** @return number of abilities removed. */
    public int removeAllAbilities(ItemStack item) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return 0;
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        int removed = 0;
        // Only abilities in the registry are removed. Tags for keys the registry no longer knows
        // stay on the item.
        for (PBAbility ability : registry.all()) {
            NamespacedKey key = abilityKey(ability);
            if (pdc.has(key, PersistentDataType.INTEGER)) {
                pdc.remove(key);
                removed++;
            }
        }
        // The meta is written back and the lore re-rendered even when nothing was removed.
        item.setItemMeta(meta);
        renderLore(item);
        return removed;
    }

    /** All abilities present on the item, sorted by category (ordinal) then display name. */
    public List<AbilityEntry> getAbilitiesOnItem(ItemStack item) {
        List<AbilityEntry> found = new ArrayList<>();
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return found;
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Tags for abilities missing from the registry are skipped.
        for (PBAbility ability : registry.all()) {
            Integer level = pdc.get(abilityKey(ability), PersistentDataType.INTEGER);
            if (level != null) {
                found.add(new AbilityEntry(ability, level));
            }
        }
        // Display names are compared as plain strings, so the ordering is case-sensitive.
        found.sort(Comparator
            .comparing((AbilityEntry e) -> e.ability().category().ordinal())
            .thenComparing(e -> e.ability().displayName()));
        return found;
    }

    /**
     * Strip any previously-added "Abilities:" lore block (tracked by a hidden
     * line count PDC tag) and re-append a fresh block built from the item's
     * current abilities, so repeated calls never duplicate lines.
     */
    public void renderLore(ItemStack item) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        List<Component> lore = meta.hasLore() && meta.lore() != null
            ? new ArrayList<>(meta.lore())
            : new ArrayList<>();

        // Strip previously-tagged lore lines.
        Integer previousCount = pdc.get(loreCountKey(), PersistentDataType.INTEGER);
        // The block is assumed to be the last previousCount lines of the lore. Lore added after it
        // would be cut instead. A count larger than the lore is ignored and nothing is stripped.
        if (previousCount != null && previousCount > 0 && previousCount <= lore.size()) {
            lore = new ArrayList<>(lore.subList(0, lore.size() - previousCount));
        }

        // Reads the ability tags from the item itself, so callers must have written their meta
        // back with setItemMeta before calling this.
        List<AbilityEntry> entries = getAbilitiesOnItem(item);
        List<Component> newSection = new ArrayList<>();
        if (!entries.isEmpty()) {
            newSection.add(Component.text("Abilities:", NamedTextColor.GRAY, TextDecoration.ITALIC));
            for (AbilityEntry entry : entries) {
                Category cat = entry.ability().category();
                Component line = Component
                    .text(cat.icon() + " ", cat.color())
                    .append(Component.text(entry.ability().displayName(), cat.color()))
                    .append(Component.text(" " + roman(entry.level()), NamedTextColor.GRAY))
                    .decoration(TextDecoration.ITALIC, false);
                newSection.add(line);
            }
        }
        // When the item has no abilities, nothing is added, not even the "Abilities:" header.
        lore.addAll(newSection);
        meta.lore(lore);
        // Zero is stored when there are no abilities, so the next call strips nothing.
        pdc.set(loreCountKey(), PersistentDataType.INTEGER, newSection.size());
        item.setItemMeta(meta);
    }

    /** Roman numerals for levels 1-5, decimal fallback beyond. */
    public static String roman(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(level);
        };
    }
}
