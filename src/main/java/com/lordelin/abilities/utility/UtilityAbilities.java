/*
 * Creates one instance of each Utility ability and hands it to the registry. Abilities whose
 * constructors take the plugin receive it.
 */
package com.lordelin.abilities.utility;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityRegistry;

/**
 * Registry bootstrap for all Utility Skills abilities.
 */
public final class UtilityAbilities {

    /**
     * The private constructor blocks instantiation, so the class only holds register.
     */
    private UtilityAbilities() {}

    /**
     * Each call builds new instances of all 17 abilities.
     */
    public static void register(AbilityRegistry registry, PBAbilitiesPlugin plugin) {
        registry.register(new Adrenaline());
        registry.register(new Catalyst(plugin));
        registry.register(new Echo(plugin));
        registry.register(new Focus());
        registry.register(new FortuneSurge(plugin));
        registry.register(new Haste());
        registry.register(new HuntersMark(plugin));
        // KnowledgeAura and XPLeech are linked through KnowledgeAura's static ACTIVE_BONUS map,
        // which XPLeech reads.
        registry.register(new KnowledgeAura());
        registry.register(new LuckyBreak());
        registry.register(new Overcharge(plugin));
        registry.register(new Precision());
        registry.register(new Quickdraw());
        registry.register(new Recall(plugin));
        registry.register(new SoulLink());
        registry.register(new TimeWarp(plugin));
        registry.register(new TreasureSense());
        registry.register(new XPLeech());
    }
}
