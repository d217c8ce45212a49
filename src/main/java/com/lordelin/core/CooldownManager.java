package com.lordelin.core;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Per-player per-ability cooldown tracking. Uses wall-clock ({@code System.currentTimeMillis})
 * and keeps state in memory only, so cooldowns are not persisted across restarts.
 */
public class CooldownManager {

    /**
     * A cooldown entry stored per (player, ability).
     * {@code expiresAt} is the wall-clock millis at which the ability is free to fire again.
     * {@code totalMs} is the full duration the cooldown was started with.
     */
    public static final class CooldownEntry {
        public final long expiresAt;
        public final long totalMs;

        public CooldownEntry(long expiresAt, long totalMs) {
            this.expiresAt = expiresAt;
            this.totalMs = totalMs;
        }
    }

    /**
     * Both levels are concurrent maps, so reduceCooldowns can remove or replace entries while
     * iterating without a ConcurrentModificationException.
     */
    private final Map<UUID, Map<String, CooldownEntry>> cooldowns = new ConcurrentHashMap<>();

    /** Start (or overwrite) the cooldown for {@code ability} on {@code player}, never below its floor. */
    public void startCooldown(UUID player, PBAbility ability, long durationMs) {
        long floor = ability.cooldownFloorMs();
        // The floor wins: a 500 ms request on an ability with a 2000 ms floor stores 2000 ms, and
        // totalMs records 2000 too.
        long actual = Math.max(durationMs, floor);
        cooldowns
                .computeIfAbsent(player, u -> new ConcurrentHashMap<>())
                .put(ability.key(), new CooldownEntry(System.currentTimeMillis() + actual, actual));
    }

    public boolean isOnCooldown(UUID player, PBAbility ability) {
        return remainingMs(player, ability) > 0L;
    }

    public long remainingMs(UUID player, PBAbility ability) {
        Map<String, CooldownEntry> map = cooldowns.get(player);
        if (map == null) return 0L;
        CooldownEntry e = map.get(ability.key());
        if (e == null) return 0L;
        // Wall-clock based, so a system clock change shifts every active cooldown.
        long remaining = e.expiresAt - System.currentTimeMillis();
        return Math.max(0L, remaining);
    }

    public long totalMs(UUID player, PBAbility ability) {
        Map<String, CooldownEntry> map = cooldowns.get(player);
        if (map == null) return 0L;
        CooldownEntry e = map.get(ability.key());
        return e == null ? 0L : e.totalMs;
    }

    /** Removes the cooldown of {@code ability} for {@code player}. */
    public void clearCooldown(UUID player, PBAbility ability) {
        Map<String, CooldownEntry> map = cooldowns.get(player);
        if (map != null) map.remove(ability.key());
    }

    /**
     * Reduce every eligible active cooldown for {@code player} by {@code reductionMs},
     * honoring per-ability floors and exemptions.
     *
     * @param categoryFilter null = no category filter, else only that category
     * @param triggerFilter  null = no trigger filter, else only that trigger
     * @param registry       used to look up the ability metadata (floor, exemption)
     */
    public void reduceCooldowns(UUID player, long reductionMs, Category categoryFilter,
                                TriggerType triggerFilter, AbilityRegistry registry) {
        Map<String, CooldownEntry> map = cooldowns.get(player);
        if (map == null || map.isEmpty()) return;

        long now = System.currentTimeMillis();
        for (Map.Entry<String, CooldownEntry> e : map.entrySet()) {
            // Entries whose key no longer resolves in the registry are left unchanged.
            PBAbility a = registry.get(e.getKey()).orElse(null);
            if (a == null) continue;
            if (a.isCooldownReductionExempt()) continue;
            if (categoryFilter != null && a.category() != categoryFilter) continue;
            if (triggerFilter != null && a.trigger() != triggerFilter) continue;

            long floor = a.cooldownFloorMs();
            long newExpiry = e.getValue().expiresAt - reductionMs;
            // A reduction can bring expiry no earlier than now + floor, but never pushes it later.
            // Example: now 0, expiresAt 5000, floor 2000, reduction 4000 gives 2000. With
            // expiresAt 1500 it stays 1500.
            long minExpiry = Math.min(e.getValue().expiresAt, now + floor);
            if (newExpiry < minExpiry) newExpiry = minExpiry;
            // Entries are dropped only when expired and the floor is 0. With a positive floor an
            // expired entry stays in the map, though remainingMs still reports 0.
            if (newExpiry <= now && floor <= 0L) {
                map.remove(e.getKey());
            } else {
                // totalMs is kept so the original duration remains available after a reduction.
                map.put(e.getKey(), new CooldownEntry(newExpiry, e.getValue().totalMs));
            }
        }
    }

    /** Removes all cooldown state for a player. */
    public void removePlayer(UUID player) {
        cooldowns.remove(player);
    }

    /** Returns the active cooldown that expires soonest among the keys accepted by {@code filter}. */
    public Optional<Map.Entry<String, CooldownEntry>> mostRelevant(UUID player, Predicate<String> filter) {
        Map<String, CooldownEntry> map = cooldowns.get(player);
        if (map == null) return Optional.empty();
        long now = System.currentTimeMillis();
        return map.entrySet().stream()
                .filter(e -> e.getValue().expiresAt > now)
                .filter(e -> filter.test(e.getKey()))
                .min(Map.Entry.comparingByValue((a, b) -> Long.compare(a.expiresAt, b.expiresAt)));
    }
}
