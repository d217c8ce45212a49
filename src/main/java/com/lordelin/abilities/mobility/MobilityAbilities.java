/*
 * Static entry point that adds each mobility ability to the given registry. The constructor is
 * private, so the class is never instantiated.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityRegistry;

public final class MobilityAbilities {

    private MobilityAbilities() {}

    /**
     * Fifteen abilities are registered, in this order. AntiGravity, GrapplingHook, Levitate and
     * PhaseWalk are the ones whose constructors receive the plugin.
     */
    public static void register(AbilityRegistry registry, PBAbilitiesPlugin plugin) {
        registry.register(new Acrobatics());
        registry.register(new AntiGravity(plugin));
        registry.register(new Blink());
        registry.register(new Dash());
        registry.register(new GhostStep());
        registry.register(new GrapplingHook(plugin));
        registry.register(new Levitate(plugin));
        registry.register(new Momentum());
        registry.register(new PhaseWalk(plugin));
        registry.register(new Shadowstep());
        registry.register(new Slipstream());
        registry.register(new SpatialAnchor());
        registry.register(new Vault());
        registry.register(new Warpstrike());
        registry.register(new Windstep());
    }

}
