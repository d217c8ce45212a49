/*
 * Creates one instance of each defense ability and hands it to the registry. Because each ability
 * is a single shared instance, any per-player state it holds lives in maps keyed by player UUID.
 */
package com.lordelin.abilities.defense;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityRegistry;

/** Registers all 18 defense abilities. */
public final class DefenseAbilities {

    private DefenseAbilities() {}

    /**
     * Only Resilience and Voidwalker receive the plugin; the rest take no constructor arguments.
     * Each call builds and registers fresh instances.
     */
    public static void register(AbilityRegistry registry, PBAbilitiesPlugin plugin) {
        registry.register(new Aegis());
        registry.register(new Barrier());
        registry.register(new Cursebreaker());
        registry.register(new Fortify());
        registry.register(new GuardianAura());
        registry.register(new IronWill());
        registry.register(new Juggernaut());
        registry.register(new LastStand());
        registry.register(new MirrorShield());
        registry.register(new Reinforced());
        registry.register(new Rejuvenation());
        registry.register(new Resilience(plugin));
        registry.register(new SecondWind());
        registry.register(new Stoneskin());
        registry.register(new TitansBlood());
        registry.register(new Unbreakable());
        registry.register(new Vampirism());
        registry.register(new Voidwalker(plugin));
    }
}
