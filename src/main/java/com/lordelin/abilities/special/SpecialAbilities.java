/*
 * Static entry point that builds each SPECIAL ability and passes it to the registry, handing the
 * plugin to constructors that need it.
 */
package com.lordelin.abilities.special;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityRegistry;

/** Registers all SPECIAL abilities. */
public final class SpecialAbilities {
    /**
     * The private constructor prevents instances.
     */
    private SpecialAbilities() {}

    /**
     * Constructors such as EclipseForm and RunicPower also register themselves with the
     * effective-level service. Each call therefore creates and registers fresh instances as a side
     * effect.
     */
    public static void register(AbilityRegistry registry, PBAbilitiesPlugin plugin) {
        registry.register(new ArcaneInfusion(plugin));
        registry.register(new Ascension(plugin));
        registry.register(new Beastmaster());
        registry.register(new BerserkPulse());
        registry.register(new CelestialBond());
        registry.register(new Destiny());
        registry.register(new EclipseForm(plugin));
        registry.register(new EternalFlame());
        registry.register(new GuardianSpirit());
        registry.register(new Magnetism());
        registry.register(new Necromancy());
        registry.register(new Phoenix());
        registry.register(new QuantumBreak());
        registry.register(new RageMode(plugin));
        registry.register(new RunicPower(plugin));
        registry.register(new Summoner(plugin));
        registry.register(new TimeLoop());
        registry.register(new VoidPact(plugin));
        registry.register(new Wraithform(plugin));
    }
}
