package com.lordelin.config;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityRegistry;
import com.lordelin.core.PBAbility;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads {@code ability-descriptions.yml}, which holds the long/short/flavor text
 * for each ability. Validation warns (does not crash) on ability keys missing
 * a description.
 */
public class DescriptionConfig {

    private final PBAbilitiesPlugin plugin;
    private File file;
    private FileConfiguration config;

    public DescriptionConfig(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Must run before validateAgainst or any text getter, since config is null until then.
     */
    public void load() {
        this.file = new File(plugin.getDataFolder(), "ability-descriptions.yml");
        if (!file.exists()) plugin.saveResource("ability-descriptions.yml", false);
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public String shortForm(String abilityKey) {
        // Keys sit at the top level of this file with no "abilities." prefix, unlike
        // abilities.yml. Returns null when absent.
        return config.getString(abilityKey + ".short", null);
    }

    public String longForm(String abilityKey) {
        return config.getString(abilityKey + ".long", null);
    }

    public String levelFlavor(String abilityKey, int level) {
        // Example: levelFlavor("dash", 2) reads dash.level-flavor.level2.
        return config.getString(abilityKey + ".level-flavor.level" + level, null);
    }

    /**
     * Validates that every registered ability has a description section with a long form
     * and warns otherwise.
     */
    public void validateAgainst(AbilityRegistry registry) {
        int warnings = 0;
        for (PBAbility a : registry.all()) {
            // Only the section and the long form are required. Missing short or flavor text passes
            // silently. The key is used exactly as registered, so its case must match the YAML.
            if (!config.isConfigurationSection(a.key()) || longForm(a.key()) == null) {
                plugin.getLogger().warning("Missing/incomplete description entry for ability '"
                        + a.key() + "'");
                warnings++;
            }
        }
        if (warnings > 0) {
            plugin.getLogger().warning(warnings + " ability description warnings — see above.");
        }
    }
}
