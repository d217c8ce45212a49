package com.lordelin.util;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.CooldownManager;
import com.lordelin.core.PBAbility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Renders an action-bar widget for the most relevant cooldown
 * affecting each online player.
 *
 * <p>Behavior:
 * <ul>
 *   <li>Collects every ability on the player's main hand and armor and feeds
 *       the cooldown check to {@link CooldownManager#mostRelevant}.</li>
 *   <li>Renders a 20-char Unicode-block bar that fills as the cooldown
 *       expires, with a color that interpolates red→orange→yellow→green
 *       as it nears zero.</li>
 *   <li>When the cooldown completes, displays a green "✔ READY" notice
 *       for 1.2 seconds before clearing the bar.</li>
 *   <li>Sends nothing when no ability cooldowns apply to anything the
 *       player is holding or wearing.</li>
 * </ul>
 */
public class CooldownDisplayTask extends BukkitRunnable {

    /**
     * READY_DISPLAY_MS and readyUntil use wall-clock milliseconds, not server ticks.
     */
    private final PBAbilitiesPlugin plugin;
    private static final int BAR_LENGTH = 20;
    /** How long the "✔ READY" notice lingers after the cooldown completes. */
    private static final long READY_DISPLAY_MS = 1200L;

    /** Per-player tracking for the just-completed transition. */
    private final Map<UUID, String> lastDisplayed = new HashMap<>();
    /**
     * Holds the wall-clock deadline of each player's READY notice. The entry is removed when it
     * expires or when a new cooldown starts.
     */
    private final Map<UUID, Long> readyUntil = new HashMap<>();

    public CooldownDisplayTask(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            render(player);
        }
    }

    private void render(Player player) {
        UUID id = player.getUniqueId();
        Set<String> heldKeys = collectAbilityKeys(player);
        // An empty key set skips the manager. Otherwise the predicate limits the search to
        // abilities currently held or worn.
        Optional<Map.Entry<String, CooldownManager.CooldownEntry>> relevant =
                heldKeys.isEmpty()
                ? Optional.empty()
                : plugin.cooldownManager().mostRelevant(id, heldKeys::contains);

        if (relevant.isEmpty()) {
            // No active cooldown. If we just finished one, show READY flash.
            String previousKey = lastDisplayed.remove(id);
            // Flash READY only if the last shown ability truly has no cooldown left. If the item
            // was merely unequipped mid-cooldown, the filtered lookup still finds it and no flash
            // is shown.
            if (previousKey != null && plugin.cooldownManager().mostRelevant(id, previousKey::equals).isEmpty()) {
                readyUntil.put(id, System.currentTimeMillis() + READY_DISPLAY_MS);
            }
            // Are we still in the READY flash window?
            Long until = readyUntil.get(id);
            if (until != null) {
                // After the deadline nothing is sent, so the action bar clears when it fades.
                if (until > System.currentTimeMillis()) {
                    player.sendActionBar(Component.text("✔ READY", NamedTextColor.GREEN));
                } else {
                    readyUntil.remove(id);
                }
            }
            return;
        }

        // Active cooldown — clear the READY flash and paint the bar.
        readyUntil.remove(id);
        String abilityKey = relevant.get().getKey();
        // Recorded so a later tick with no relevant cooldown can tell a just-finished cooldown
        // from none at all.
        lastDisplayed.put(id, abilityKey);

        Optional<PBAbility> abilityOpt =
                plugin.registry().get(abilityKey);
        // An unregistered key draws nothing this tick, but it stays in lastDisplayed.
        if (abilityOpt.isEmpty()) return;
        var ability = abilityOpt.get();

        CooldownManager.CooldownEntry entry = relevant.get().getValue();
        long remaining = entry.expiresAt - System.currentTimeMillis();
        // A totalMs of zero or less falls back to the remaining time. That gives progress 0 while
        // time remains, or 1 once it is negative.
        long total = entry.totalMs > 0 ? entry.totalMs : Math.max(1, remaining);
        // Clamped to [0, 1]. For example, totalMs 10000 with 2500 ms left gives 0.75.
        double progress = 1.0 - Math.min(1.0, Math.max(0.0, (double) remaining / total));

        // Color: red → orange → yellow → green as progress goes from 0 to 1.
        TextColor color = interpolateColor(progress);

        // Build bar: filled section + dim track section.
        int filled = (int) Math.round(progress * BAR_LENGTH);
        // Progress 0.75 gives round(15) = 15 filled blocks and 5 track blocks.
        StringBuilder bar = new StringBuilder();
        for (int i = 0; i < BAR_LENGTH; i++) {
            bar.append(i < filled ? '█' : '░');
        }

        Component nameText = Component.text(ability.displayName(), color);
        Component barText = Component.text(bar.toString(), color);
        player.sendActionBar(nameText.append(Component.text(" ")).append(barText));
    }

    private Set<String> collectAbilityKeys(Player player) {
        Set<String> keys = new HashSet<>();
        ItemStack[] items = {
                player.getInventory().getItemInMainHand(),
                player.getInventory().getHelmet(),
                player.getInventory().getChestplate(),
                player.getInventory().getLeggings(),
                player.getInventory().getBoots()
        };
        for (ItemStack item : items) {
            if (item == null || item.getType().isAir()) continue;
            for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
                keys.add(entry.ability().key());
            }
        }
        return keys;
    }

    /** 0.0 → red, 1/3 → orange, 2/3 → yellow, 1.0 → green. */
    private TextColor interpolateColor(double progress) {
        int[][] stops = {{255, 0, 0}, {255, 165, 0}, {255, 255, 0}, {0, 255, 0}};
        // Progress 0.5 gives scaled 1.5, so idx is 1 and localT is 0.5. That sits halfway from
        // orange to yellow, so g = round(165 + 90 * 0.5) = 210.
        double scaled = progress * (stops.length - 1);
        int idx = (int) Math.floor(scaled);
        // Progress 1.0 gives idx 3. Capping it to 2 with localT 1 yields pure green instead of
        // reading past the last stop.
        idx = Math.min(idx, stops.length - 2);
        double localT = scaled - idx;
        int r = lerp(stops[idx][0], stops[idx + 1][0], localT);
        int g = lerp(stops[idx][1], stops[idx + 1][1], localT);
        int b = lerp(stops[idx][2], stops[idx + 1][2], localT);
        return TextColor.color(r, g, b);
    }

    private int lerp(int a, int b, double t) {
        return (int) Math.round(a + (b - a) * t);
    }
}
