/*
 * Effective-level modifier, registered with the plugin's service on construction, that raises the
 * level of one other ability on the same item. Which ability is favored is picked at random and
 * re-picked on a level-based interval. Per-item state sits in two maps keyed by the item's
 * identity hash, so each distinct ItemStack object keeps its own favored ability and rotation
 * time.
 */
package com.lordelin.abilities.special;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.Category;
import com.lordelin.core.EffectiveLevelService;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ArcaneInfusion extends PBAbility implements EffectiveLevelService.Modifier {
    private final PBAbilitiesPlugin plugin;

    private final Map<String, String> currentFavored = new HashMap<>();
    private final Map<String, Long> lastRotation = new HashMap<>();
    private static final Random RANDOM = new Random();

    public ArcaneInfusion(PBAbilitiesPlugin plugin) {
        super("arcaneinfusion", "Arcane Infusion",
                Category.SPECIAL, TriggerType.PASSIVE);
        this.plugin = plugin;
        plugin.effectiveLevelService().registerModifier(this);
    }

    private String itemKey(ItemStack item) {
        return String.valueOf(System.identityHashCode(item));
    }

    @Override
    public int additive(Player player, ItemStack item, PBAbility target, int rawLevel) {
        // Returning 0 for itself keeps the infusion from boosting its own level.
        if (target.key().equals(key())) return 0;

        List<AbilityEntry> entries = plugin.itemStorage().getAbilitiesOnItem(item);
        if (entries.stream().noneMatch(e -> e.ability().key().equals(key()))) return 0;

        int myLevel = entries.stream().filter(e -> e.ability().key().equals(key()))
                .findFirst().map(AbilityEntry::level).orElse(1);
        long intervalMs = myLevel == 1 ? 60_000L : myLevel == 2 ? 45_000L : 30_000L;
        int boost = myLevel == 1 ? 1 : myLevel == 2 ? 2 : 3;

        String ik = itemKey(item);
        long now = System.currentTimeMillis();
        Long last = lastRotation.get(ik);
        String favored = currentFavored.get(ik);

        // Example: at level 2 the interval is 45 s, so a call 50 s after the last pick chooses a
        // new favored ability, and that ability then gets +2.
        if (last == null || now - last > intervalMs || favored == null) {
            List<AbilityEntry> candidates = entries.stream()
                    .filter(e -> !e.ability().key().equals(key()))
                    .collect(Collectors.toList());
            // With no other abilities on the item, nothing is stored, favored stays null and every
            // target gets 0.
            if (!candidates.isEmpty()) {
                favored = candidates.get(RANDOM.nextInt(candidates.size())).ability().key();
                currentFavored.put(ik, favored);
                lastRotation.put(ik, now);
            }
        }

        return target.key().equals(favored) ? boost : 0;
    }
}
