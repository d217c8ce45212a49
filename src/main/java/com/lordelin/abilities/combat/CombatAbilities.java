/*
 * Collects the combat abilities into one registration step. register builds one instance of each
 * ability and passes it to the given AbilityRegistry. Only the constructors that take the plugin
 * receive it. Among the classes shown, Crystalize, Doom and EchoStrike keep that plugin so they
 * can schedule delayed server tasks.
 */
package com.lordelin.abilities.combat;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityRegistry;

public final class CombatAbilities {

    /**
     * The constructor is private and empty, so the class serves only as a holder for the static
     * register method.
     */
    private CombatAbilities() {}

    /**
     * Registers 43 abilities in alphabetical order. Each call builds fresh instances, so any
     * per-instance state, such as Combustion's hit counters or Doom's timers, starts out empty.
     */
    public static void register(AbilityRegistry r, PBAbilitiesPlugin plugin) {
        r.register(new ArcSurge());
        r.register(new Avalanche(plugin));
        r.register(new Berserker());
        r.register(new BloodPact());
        r.register(new Cataclysm(plugin));
        r.register(new CelestialForce());
        r.register(new ChainLightning());
        r.register(new Combustion());
        r.register(new Crystalize(plugin));
        r.register(new CursedBlade());
        r.register(new Disruption());
        r.register(new DivineSmite());
        r.register(new Doom(plugin));
        r.register(new Earthquake());
        r.register(new EchoStrike(plugin));
        r.register(new EmberTouch());
        r.register(new EtherealStrike());
        r.register(new Executioner());
        r.register(new Frostbite());
        r.register(new FrostNova());
        r.register(new Glacier(plugin));
        r.register(new GravityWell(plugin));
        r.register(new Hemorrhage());
        r.register(new Hex());
        r.register(new Inferno(plugin));
        r.register(new Lifesteal());
        r.register(new Meteorfall(plugin));
        r.register(new Oblivion());
        r.register(new PhantomEdge());
        r.register(new RiftSlash(plugin));
        r.register(new Sandstorm(plugin));
        r.register(new Shockwave());
        r.register(new Singularity(plugin));
        r.register(new SoulDrain());
        r.register(new SoulRend());
        r.register(new StaticField());
        r.register(new Stormcaller());
        r.register(new Tempest(plugin));
        r.register(new TidalWave(plugin));
        r.register(new ToxicCloud(plugin));
        r.register(new Venomfang());
        r.register(new VoidTouch());
        r.register(new Withering());
    }
}
