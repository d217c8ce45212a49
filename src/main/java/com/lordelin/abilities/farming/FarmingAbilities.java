/*
 * Non-instantiable holder whose register method adds one fresh instance of each of ten farming
 * abilities to the given registry, in the order listed.
 */
package com.lordelin.abilities.farming;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityRegistry;

public final class FarmingAbilities {
    /**
     * The private constructor keeps this a static-only holder.
     */
    private FarmingAbilities() {}

    public static void register(AbilityRegistry registry, PBAbilitiesPlugin plugin) {
        registry.register(new Alchemist());
        registry.register(new ArchitectsEye());
        registry.register(new Cultivate());
        registry.register(new GreenThumb());
        registry.register(new Harvest());
        registry.register(new Lumberjack());
        registry.register(new MassSmelt());
        registry.register(new Replant());
        registry.register(new Terraform());
        registry.register(new Transmutation());
    }
}
