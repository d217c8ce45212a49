// Stand-in for Paper's server: loads plug-ins (plugin.yml), dispatches their commands and events, checks permissions.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class PluginLoader implements PluginManager {
    /** What JavaPlugin's constructor picks up while the loader creates the plug-in. */
    public record Loaded(String name, StandinServer server, File dataFolder, Logger logger,
                         Map<String, PluginCommand> commands, Function<String, InputStream> resources) {}
    public static final ThreadLocal<Loaded> LOADING = new ThreadLocal<>();

    private record Handler(Listener listener, Method method, Class<?> type, EventHandler spec, Plugin plugin) {}

    private final StandinServer server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>(); // by label and alias
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    PluginLoader(StandinServer server) { this.server = server; }

    // ---- loading

    /** Loads a plug-in jar in its own class loader (parent: the stand-in). */
    JavaPlugin loadJar(File jar) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandinServer.class.getClassLoader());
        JarFile file = new JarFile(jar);
        return load(path -> {
            var entry = file.getJarEntry(path);
            try { return entry == null ? null : file.getInputStream(entry); } catch (IOException e) { throw new UncheckedIOException(e); }
        }, loader, jar.toString());
    }

    /** Loads the plug-in whose plugin.yml is on the class path (as in tests). */
    JavaPlugin loadFromClassPath(ClassLoader loader) { return load(loader::getResourceAsStream, loader, "the class path"); }

    @SuppressWarnings("unchecked")
    private JavaPlugin load(Function<String, InputStream> resources, ClassLoader loader, String where) {
        Map<String, Object> yml;
        try (InputStream in = resources.apply("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml in " + where);
            yml = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = String.valueOf(yml.get("name"));
        // The data folder is made at load here; Paper leaves that to the plug-in, for example
        // through saveDefaultConfig.
        File dataFolder = new File(server.root(), "plugins/" + name);
        dataFolder.mkdirs();
        Map<String, PluginCommand> own = new HashMap<>();
        LOADING.set(new Loaded(name, server, dataFolder, server.logger(name), own, resources));
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(String.valueOf(yml.get("main")), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + yml.get("main") + " from " + where, e);
        } finally {
            LOADING.remove();
        }
        Map<String, Object> cmds = (Map<String, Object>) yml.getOrDefault("commands", Map.of());
        cmds.forEach((label, v) -> {
            Map<String, Object> c = v instanceof Map ? (Map<String, Object>) v : Map.of();
            PluginCommand cmd = new PluginCommand(label, plugin);
            cmd.setUsage(String.valueOf(c.getOrDefault("usage", "")));
            if (c.get("permission") != null) cmd.setPermission(String.valueOf(c.get("permission")));
            Object aliases = c.get("aliases");
            cmd.setAliases(aliases instanceof List<?> l ? l.stream().map(String::valueOf).toList() : aliases != null ? List.of(String.valueOf(aliases)) : List.of());
            own.put(label.toLowerCase(Locale.ROOT), cmd);
            // Only the bare label and its aliases are registered. Paper also registers the
            // prefixed form such as plugin:label, so that form is an unknown command here.
            commands.put(label.toLowerCase(Locale.ROOT), cmd);
            for (String a : cmd.getAliases()) commands.putIfAbsent(a.toLowerCase(Locale.ROOT), cmd);
        });
        Map<String, Object> perms = (Map<String, Object>) yml.getOrDefault("permissions", Map.of());
        perms.forEach((perm, v) -> {
            // Only the default is read. Children, which Bukkit grants along with the parent
            // permission, are ignored here.
            Object d = v instanceof Map<?, ?> m ? m.get("default") : null;
            permissionDefaults.put(perm.toLowerCase(Locale.ROOT), d == null ? "op" : String.valueOf(d).toLowerCase(Locale.ROOT));
        });
        plugins.put(name, plugin);
        return plugin;
    }

    void enable(JavaPlugin plugin) {
        server.print("[" + plugin.getName() + "] Enabling " + plugin.getName());
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            server.error("Error occurred while enabling " + plugin.getName() + " (Is it up to date?)", e);
            disable(plugin);
        }
    }

    void disable(JavaPlugin plugin) {
        if (!plugin.isEnabled()) return;
        server.print("[" + plugin.getName() + "] Disabling " + plugin.getName());
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            server.error("Error occurred while disabling " + plugin.getName(), e);
        }
        server.getScheduler().cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin == plugin);
        plugin.setEnabled(false);
    }

    List<JavaPlugin> plugins() { return new ArrayList<>(plugins.values()); }

    @Override public Plugin getPlugin(String name) { return plugins.get(name); }

    // ---- events

    @Override public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        methods.stream().sorted(Comparator.comparing(Method::getName)).forEach(m -> {
            EventHandler spec = m.getAnnotation(EventHandler.class);
            if (spec == null || m.isBridge() || m.isSynthetic()) return;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                server.print("[" + plugin.getName() + "] WARNING: attempted to register an invalid EventHandler method signature " + m);
                return;
            }
            m.setAccessible(true);
            handlers.add(new Handler(listener, m, m.getParameterTypes()[0], spec, plugin));
        });
        handlers.sort(Comparator.comparing(h -> h.spec.priority())); // stable: registration order within a priority
    }

    /** Calls every handler that takes this event, LOWEST to MONITOR, skipping ignoreCancelled ones once cancelled. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            // Here any handler whose parameter type the event is an instance of gets it. Bukkit
            // keeps handlers on per-class handler lists and refuses to register a parameter class
            // with no getHandlerList, such as Event itself.
            if (!h.type.isInstance(event)) continue;
            if (h.spec.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                server.error("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- commands and permissions

    boolean hasPermission(PlayerImpl player, String permission) {
        String d = permissionDefaults.getOrDefault(permission.toLowerCase(Locale.ROOT), "op");
        return switch (d) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "notop", "!op", "not_op" -> !player.isOp();
            default -> player.isOp();
        };
    }

    boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        PluginCommand cmd = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (cmd == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        if (cmd.getPermission() != null && !sender.hasPermission(cmd.getPermission())) {
            sender.sendMessage(Component.text("I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error."));
            return true;
        }
        try {
            return cmd.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            server.error("Unhandled exception executing command '" + line + "' in plugin " + cmd.getPlugin().getName(), e);
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command"));
            return false;
        }
    }

    List<String> tabComplete(CommandSender sender, String line) {
        int space = line.indexOf(' ');
        if (space < 0) {
            String p = line.toLowerCase(Locale.ROOT);
            // Every label and alias with the prefix is offered here, whatever the sender may run;
            // Paper leaves out commands the sender lacks permission for.
            return commands.keySet().stream().filter(k -> k.startsWith(p)).sorted().toList();
        }
        PluginCommand cmd = commands.get(line.substring(0, space).toLowerCase(Locale.ROOT));
        if (cmd == null || cmd.getPermission() != null && !sender.hasPermission(cmd.getPermission())) return List.of();
        try {
            return cmd.tabComplete(sender, line.substring(0, space), line.substring(space + 1).split(" ", -1));
        } catch (Throwable e) {
            server.error("Exception when " + server.label(sender) + " attempted to tab complete " + line, e);
            return List.of();
        }
    }
}
