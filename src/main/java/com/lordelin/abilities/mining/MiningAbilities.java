/*
 * Registers the five mining abilities with the given registry in a fixed order. DrillMode is the
 * only one that receives the plugin instance.
 */
package com.lordelin.abilities.mining;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityRegistry;

/** Registers all MINING abilities. */
public final class MiningAbilities {

    /**
     * Private so the class is used only through its static method.
     */
    private MiningAbilities() {}

    public static void register(AbilityRegistry registry, PBAbilitiesPlugin plugin) {
        registry.register(new Autoforge());
        registry.register(new Deepcore());
        registry.register(new DrillMode(plugin));
        registry.register(new EfficiencyMatrix());
        registry.register(new Excavation());
    }
}
