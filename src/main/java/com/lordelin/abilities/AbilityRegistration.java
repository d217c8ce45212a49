/*
 * Static entry point that fills an AbilityRegistry by asking eight category classes, one after
 * another, to register their abilities, passing the plugin along. onEnable calls it once, before
 * descriptions are validated.
 */
package com.lordelin.abilities;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.combat.CombatAbilities;
import com.lordelin.abilities.defense.DefenseAbilities;
import com.lordelin.abilities.farming.FarmingAbilities;
import com.lordelin.abilities.mining.MiningAbilities;
import com.lordelin.abilities.mobility.MobilityAbilities;
import com.lordelin.abilities.nature.NatureTimeAbilities;
import com.lordelin.abilities.special.SpecialAbilities;
import com.lordelin.abilities.utility.UtilityAbilities;
import com.lordelin.core.AbilityRegistry;

public final class AbilityRegistration {

    /**
     * Private constructor: the class holds only the static registerAll method and is never
     * instantiated.
     */
    private AbilityRegistration() {}

    /**
     * Categories register in the order listed here.
     */
    public static void registerAll(AbilityRegistry r, PBAbilitiesPlugin plugin) {
        MiningAbilities.register(r, plugin);
        CombatAbilities.register(r, plugin);
        DefenseAbilities.register(r, plugin);
        MobilityAbilities.register(r, plugin);
        UtilityAbilities.register(r, plugin);
        SpecialAbilities.register(r, plugin);
        FarmingAbilities.register(r, plugin);
        NatureTimeAbilities.register(r, plugin);
    }
}
