package com.lordelin.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Central registry of every ability implementation.
 * Keyed by both stable id (lower-cased) and category.
 *
 * <p>Registering two abilities with the same key is a programmer error — we throw
 * rather than fail silently later.</p>
 */
public class AbilityRegistry {

    /**
     * LinkedHashMap keeps registration order, which all() then exposes.
     */
    private final Map<String, PBAbility> byKey = new LinkedHashMap<>();
    private final Map<Category, List<PBAbility>> byCategory = new EnumMap<>(Category.class);

    public void register(PBAbility ability) {
        // Lower-casing with Locale.ROOT keeps keys independent of the server locale. Because of
        // this, "Dash" and "dash" collide as duplicates, and get() is case-insensitive.
        String key = ability.key().toLowerCase(Locale.ROOT);
        if (byKey.containsKey(key)) {
            throw new IllegalStateException("Duplicate ability key registered: " + key);
        }
        byKey.put(key, ability);
        // Category lists hold the ability instance in registration order.
        byCategory.computeIfAbsent(ability.category(), c -> new ArrayList<>()).add(ability);
    }

    public Optional<PBAbility> get(String key) {
        if (key == null) return Optional.empty();
        return Optional.ofNullable(byKey.get(key.toLowerCase(Locale.ROOT)));
    }

    public Collection<PBAbility> all() {
        // This is a read-only live view, so abilities registered later appear in it.
        return Collections.unmodifiableCollection(byKey.values());
    }

    public List<PBAbility> inCategory(Category category) {
        return Collections.unmodifiableList(byCategory.getOrDefault(category, Collections.emptyList()));
    }

    public int size() { return byKey.size(); }

    /** Returns up to N registered keys whose id looks like the input, shortest first. */
    public List<String> suggestClosest(String query, int max) {
        if (query == null) return Collections.emptyList();
        String q = query.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String key : byKey.keySet()) {
            // Matching works in both directions: query "dashing" matches key "dash". An empty
            // query matches every key.
            if (key.contains(q) || q.contains(key)) out.add(key);
        }
        out.sort(Comparator.comparingInt(String::length));
        // The returned subList is a view of out. A negative max throws.
        return out.size() > max ? out.subList(0, max) : out;
    }
}
