// Stand-in for Paper's API: base class of a plug-in's main class; the stand-in server sets it up while loading.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import standin.PluginLoader;

public abstract class JavaPlugin implements Plugin {
    private final PluginLoader.Loaded loaded;
    private boolean enabled;

    protected JavaPlugin() {
        loaded = PluginLoader.LOADING.get();
        if (loaded == null) throw new IllegalStateException(getClass().getName() + " must be loaded by the stand-in server");
    }

    public void onEnable() {}
    public void onDisable() {}
    @Override public final String getName() { return loaded.name(); }
    public final Server getServer() { return loaded.server(); }
    public final File getDataFolder() { return loaded.dataFolder(); }
    public final Logger getLogger() { return loaded.logger(); }
    @Override public final boolean isEnabled() { return enabled; }
    /**
     * Bukkit's setEnabled is protected and runs onEnable or onDisable when the state changes; this
     * one only sets the flag.
     */
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }

    public PluginCommand getCommand(String name) { return loaded.commands().get(name.toLowerCase(java.util.Locale.ROOT)); }

    public void saveResource(String path, boolean replace) {
        path = path.replace('\\', '/');
        File out = new File(getDataFolder(), path);
        try (InputStream in = loaded.resources().apply(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            if (out.exists() && !replace) {
                getLogger().warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Bukkit logs a severe message when the copy fails; this stub throws instead.
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(getDataFolder(), "config.yml").exists()) saveResource("config.yml", false);
    }
}
