/*
 * Boosts potions brewed near a player whose main-hand item carries an enabled Alchemist ability.
 * When a stand finishes, onBrew picks one qualifying player within six blocks, turns their
 * effective level into duration, potency and duplication odds, and edits the event's result items
 * in place.
 */
package com.lordelin.util;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.farming.Alchemist;
import com.lordelin.core.AbilityEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

/**
 * Listens to {@link BrewEvent} — fires when a Brewing Stand finishes a
 * batch — and scans the brew's results for potions. If a player within
 * range holds an Alchemist item, that player's duration/potency/duplication
 * bonuses are applied to the output.
 */
public class AlchemistBrewListener implements Listener {

    private final PBAbilitiesPlugin plugin;
    /**
     * Shared across brews, with a separate draw for each custom effect and each result slot.
     */
    private static final Random RANDOM = new Random();

    /** 6 blocks around the brewing stand. */
    private static final double SEARCH_RADIUS = 6.0;

    public AlchemistBrewListener(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBrew(BrewEvent e) {
        Location loc = e.getBlock().getLocation();
        // Null when no player in this world within range qualifies, so the brew stays vanilla.
        Player brewer = findNearestAlchemist(loc);
        if (brewer == null) return;

        int level = levelFor(brewer);
        if (level <= 0) return;

        // The effective level can differ from the level stored on the item.
        double durationBonus = Alchemist.durationBonus(level);
        double potencyChance = Alchemist.potencyChance(level);
        double duplicateChance = Alchemist.duplicateChance(level);

        List<ItemStack> results = e.getResults();
        boolean anyBonus = false;

        for (int i = 0; i < results.size(); i++) {
            ItemStack item = results.get(i);
            if (item == null) continue;
            if (!(item.getItemMeta() instanceof PotionMeta)) continue;

            PotionMeta meta = (PotionMeta) item.getItemMeta();
            List<PotionEffect> customEffects = new ArrayList<>(meta.getCustomEffects());

            if (!customEffects.isEmpty()) {
                List<PotionEffect> extended = new ArrayList<>();
                for (PotionEffect effect : customEffects) {
                    // E.g. a 3600-tick effect with a duration bonus of 0.25 becomes (int)(3600 *
                    // 1.25) = 4500 ticks; the cast drops fractions.
                    int newDuration = (int) (effect.getDuration() * (1.0 + durationBonus));
                    int newAmplifier = effect.getAmplifier();
                    // Each effect rolls on its own, so one potion can get some effects amplified
                    // and not others.
                    if (RANDOM.nextDouble() < potencyChance) {
                        newAmplifier++;
                        anyBonus = true;
                    }
                    extended.add(new PotionEffect(effect.getType(), newDuration, newAmplifier));
                }
                // Clearing first and adding with overwrite set replaces each original effect
                // instead of keeping both.
                meta.clearCustomEffects();
                for (PotionEffect effect : extended) {
                    meta.addCustomEffect(effect, true);
                }
                item.setItemMeta(meta);
                // Set whenever custom effects were rewritten, even if no potency roll succeeded.
                anyBonus = true;
            }

            // Rolled for every potion, with or without custom effects, and skipped when the stack
            // is already full.
            if (RANDOM.nextDouble() < duplicateChance && item.getAmount() < item.getMaxStackSize()) {
                item.setAmount(item.getAmount() + 1);
                anyBonus = true;
            }
        }

        if (anyBonus) {
            loc.getWorld().spawnParticle(Particle.WITCH,
                loc.clone().add(0.5, 1.0, 0.5), 15, 0.2, 0.3, 0.2, 0.02);
        }
    }

    /**
     * Takes the first match in the world's player list, not the closest one.
     */
    private Player findNearestAlchemist(Location loc) {
        return loc.getWorld().getPlayers().stream()
            .filter(p -> p.getLocation().distance(loc) <= SEARCH_RADIUS)
            .filter(p -> levelFor(p) > 0)
            .findFirst()
            .orElse(null);
    }

    private int levelFor(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
            // Returns at the first Alchemist entry; if the ability is disabled in config, the loop
            // falls through to 0.
            if (entry.ability().key().equals("alchemist") && plugin.abilityConfig().isAbilityEnabled("alchemist")) {
                return plugin.effectiveLevelService()
                    .effectiveLevel(player, item, entry.ability(), entry.level());
            }
        }
        return 0;
    }
}
