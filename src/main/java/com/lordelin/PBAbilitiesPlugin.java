/*
 * Bukkit plugin entry point that builds the shared services once in onEnable, loads the two YAML
 * configs, registers every ability category into the registry, and then wires up listeners, the pb
 * command and repeating tasks, each of which is handed this plugin. The order matters: configs
 * load before abilities are registered, and descriptions are validated only after the registry is
 * filled, so validation sees every registered ability id. Listeners and tasks are created after
 * the service fields are assigned, so anything they fetch through the accessors here is already
 * set. reloadAbilityData repeats only the config load and validation; the registry, listeners and
 * tasks are not rebuilt.
 */
package com.lordelin;

import com.lordelin.abilities.AbilityRegistration;
import com.lordelin.abilities.special.Necromancy;
import com.lordelin.abilities.special.NecromancyRetargetTask;
import com.lordelin.commands.PBCommand;
import com.lordelin.config.AbilityConfig;
import com.lordelin.config.DescriptionConfig;
import com.lordelin.core.AbilityRegistry;
import com.lordelin.core.CooldownManager;
import com.lordelin.core.EffectiveLevelService;
import com.lordelin.debug.DebugManager;
import com.lordelin.hooks.AbilityDispatcher;
import com.lordelin.listeners.BlockListener;
import com.lordelin.listeners.DamageListener;
import com.lordelin.listeners.EquipListener;
import com.lordelin.listeners.InteractListener;
import com.lordelin.listeners.MiscListener;
import com.lordelin.listeners.PlayerSessionListener;
import com.lordelin.storage.AbilityItemStorage;
import com.lordelin.util.AlchemistBrewListener;
import com.lordelin.util.BleedTrackerTask;
import com.lordelin.util.BowChargeListener;
import com.lordelin.util.CooldownDisplayTask;
import com.lordelin.util.CultivateListener;
import com.lordelin.util.EquipmentTracker;
import com.lordelin.util.EternalFlameRefresher;
import com.lordelin.util.PassiveTickTask;
import com.lordelin.util.StormWardListener;
import com.lordelin.util.TerraformModeListener;

import org.bukkit.plugin.java.JavaPlugin;

public class PBAbilitiesPlugin extends JavaPlugin {

    /**
     * These fields are assigned only inside onEnable, so every accessor below returns null if it
     * is called before onEnable has run.
     */
    private AbilityRegistry registry;
    private AbilityItemStorage itemStorage;
    private CooldownManager cooldownManager;
    private EffectiveLevelService effectiveLevelService;
    private AbilityConfig abilityConfig;
    private DescriptionConfig descriptionConfig;
    private AbilityDispatcher dispatcher;
    private DebugManager debugManager;
    private EquipmentTracker equipmentTracker;
    /**
     * Kept as a field, unlike the other listeners, so this exact registered instance stays
     * reachable through interactListener().
     */
    private InteractListener interactListener;

    @Override
    public void onEnable() {
        // With replace set to false, the bundled files are copied into the data folder only when
        // they are absent, so edited copies on the server survive restarts.
        saveDefaultConfig();
        saveResource("abilities.yml", false);
        saveResource("ability-descriptions.yml", false);

        registry = new AbilityRegistry();
        itemStorage = new AbilityItemStorage(this, registry);
        cooldownManager = new CooldownManager();
        effectiveLevelService = new EffectiveLevelService();
        abilityConfig = new AbilityConfig(this);
        descriptionConfig = new DescriptionConfig(this);
        debugManager = new DebugManager();
        dispatcher = new AbilityDispatcher(this);
        equipmentTracker = new EquipmentTracker(this);

        abilityConfig.load();
        descriptionConfig.load();

        AbilityRegistration.registerAll(registry, this);
        // Runs after registerAll so the description file is checked against the full set of
        // registered ability ids.
        descriptionConfig.validateAgainst(registry);

        // The retarget loop starts only when the registry holds an entry under "necromancy" that
        // is actually a Necromancy instance; it first runs after 20 ticks and then every 20 ticks
        // (once a second).
        registry.get("necromancy").ifPresent(a -> {
            if (a instanceof Necromancy necro) {
                new NecromancyRetargetTask(necro).runTaskTimer(this, 20L, 20L);
            }
        });

        // Register listeners
        getServer().getPluginManager().registerEvents(new DamageListener(this), this);
        getServer().getPluginManager().registerEvents(new BlockListener(this), this);
        interactListener = new InteractListener(this);
        getServer().getPluginManager().registerEvents(interactListener, this);
        getServer().getPluginManager().registerEvents(new EquipListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerSessionListener(this), this);
        getServer().getPluginManager().registerEvents(new MiscListener(this), this);
        getServer().getPluginManager().registerEvents(new BowChargeListener(this), this);
        getServer().getPluginManager().registerEvents(new CultivateListener(this), this);
        getServer().getPluginManager().registerEvents(new AlchemistBrewListener(this), this);
        getServer().getPluginManager().registerEvents(new TerraformModeListener(this), this);
        getServer().getPluginManager().registerEvents(new StormWardListener(this), this);

        // Register commands
        PBCommand pbCommand = new PBCommand(this);
        // The pb command must be declared in the plugin descriptor; otherwise getCommand returns
        // null here.
        getCommand("pb").setExecutor(pbCommand);
        getCommand("pb").setTabCompleter(pbCommand);

        // Start scheduled tasks
        new PassiveTickTask(this).runTaskTimer(this, 20L, 20L);
        new CooldownDisplayTask(this).runTaskTimer(this, 0L, 2L);
        new BleedTrackerTask(this).runTaskTimer(this, 5L, 5L);
        new EternalFlameRefresher().runTaskTimer(this, 10L, 10L);
        equipmentTracker.start();

        // size() is read after registerAll, so the logged count covers every category that
        // registered.
        getLogger().info("PB's Abilities enabled: " + registry.size() + " abilities registered.");
    }

    @Override
    public void onDisable() {
        getLogger().info("PB's Abilities disabled.");
    }

    public AbilityRegistry registry() { return registry; }
    public AbilityItemStorage itemStorage() { return itemStorage; }
    public CooldownManager cooldownManager() { return cooldownManager; }
    public EffectiveLevelService effectiveLevelService() { return effectiveLevelService; }
    public AbilityConfig abilityConfig() { return abilityConfig; }
    public DescriptionConfig descriptionConfig() { return descriptionConfig; }
    public AbilityDispatcher dispatcher() { return dispatcher; }
    public DebugManager debugManager() { return debugManager; }
    public EquipmentTracker equipmentTracker() { return equipmentTracker; }
    public InteractListener interactListener() { return interactListener; }

    /**
     * Re-reads both files from disk and revalidates descriptions against the registry that already
     * exists; abilities, listeners and tasks keep their current instances.
     */
    public void reloadAbilityData() {
        abilityConfig.load();
        descriptionConfig.load();
        descriptionConfig.validateAgainst(registry);
    }
}
