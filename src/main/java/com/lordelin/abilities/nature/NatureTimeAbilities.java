/*
 * Registers the twelve nature and time abilities with the registry in one static call.
 */
package com.lordelin.abilities.nature;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityRegistry;

public final class NatureTimeAbilities {

    /**
     * Private constructor: only the static method is used.
     */
    private NatureTimeAbilities() {}

    /**
     * Only FrozenMoment and NaturesWrath take the plugin in their constructors.
     */
    public static void register(AbilityRegistry registry, PBAbilitiesPlugin plugin) {
        registry.register(new DawnsEmbrace());
        registry.register(new DuskShroud());
        registry.register(new Earthbind());
        registry.register(new Eclipse());
        registry.register(new FrozenMoment(plugin));
        registry.register(new LunarBlessing());
        registry.register(new NaturesWrath(plugin));
        registry.register(new SeasonsFavor());
        registry.register(new SolarFlare());
        registry.register(new StormWard());
        registry.register(new TidalShift());
        registry.register(new WinterHeart());
    }
}
