// Stand-in for Paper's API: a command declared in plugin.yml, run by the plug-in's executor.
package org.bukkit.command;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) { super(name); this.owner = owner; }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /**
     * Skips Paper's permission test and its check that the owning plug-in is enabled, and lets an
     * executor's exception escape instead of wrapping it in a CommandException.
     */
    @Override public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) return false;
        boolean ok = executor.onCommand(sender, this, label, args);
        if (!ok && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(Component.text(line));
        }
        return ok;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter c = completer != null ? completer : executor instanceof TabCompleter t ? t : null;
        List<String> r = c == null ? null : c.onTabComplete(sender, this, alias, args);
        return r == null ? List.of() : r;
    }
}
