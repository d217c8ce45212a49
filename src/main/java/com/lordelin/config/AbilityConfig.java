package com.lordelin.config;

import com.lordelin.PBAbilitiesPlugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Thin accessor for abilities.yml.
 *
 * <p>Per-level values are read from {@code abilities.<key>.level<N>.<param>}.
 * Every getter takes a default, so a missing key never crashes — the caller's
 * default is used instead.</p>
 */
public class AbilityConfig {

    private final PBAbilitiesPlugin plugin;
    private File file;
    private FileConfiguration config;

    private boolean particlesEnabled = true;
    private boolean soundsEnabled = true;

    public AbilityConfig(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        this.file = new File(plugin.getDataFolder(), "abilities.yml");
        // saveResource is called with replace=false and only when the file is absent, so the
        // bundled default is copied once and a server owner's edits are never overwritten.
        if (!file.exists()) plugin.saveResource("abilities.yml", false);
        // Every getter reads this field, so load() must run before any lookup. Calling load()
        // again re-reads the file from disk.
        this.config = YamlConfiguration.loadConfiguration(file);

        this.particlesEnabled = config.getBoolean("global.particles-enabled", true);
        this.soundsEnabled = config.getBoolean("global.sounds-enabled", true);
    }

    public boolean isAbilityEnabled(String abilityKey) {
        return config.getBoolean("abilities." + abilityKey + ".enabled", true);
    }

    public double getDouble(String abilityKey, int level, String path, double def) {
        // Example: getDouble("dash", 2, "range", 5.0) reads abilities.dash.level2.range and
        // returns 5.0 if that key is absent.
        return config.getDouble("abilities." + abilityKey + ".level" + level + "." + path, def);
    }

    public int getInt(String abilityKey, int level, String path, int def) {
        return config.getInt("abilities." + abilityKey + ".level" + level + "." + path, def);
    }

    /**
     * Returns the configured cooldown in milliseconds for {@code abilityKey} + level.
     * Config uses seconds; conversion happens here so callers always deal in ms.
     */
    public long getCooldownMs(String abilityKey, int level, long defMs) {
        // The default is converted to seconds so the fallback round-trips: defMs 2500 becomes 2.5
        // s, which becomes 2500 ms.
        double seconds = config.getDouble(
                "abilities." + abilityKey + ".level" + level + ".cooldown-seconds",
                defMs / 1000.0);
        // The cast truncates toward zero, so any fraction of a millisecond is dropped. For
        // example, 1.2345 s becomes 1234 ms.
        return (long) (seconds * 1000.0);
    }

    public boolean particlesEnabled() { return particlesEnabled; }
    public boolean soundsEnabled() { return soundsEnabled; }

    /** Expose the raw FileConfiguration for abilities that need unusual structure. */
    public FileConfiguration raw() { return config; }
}
