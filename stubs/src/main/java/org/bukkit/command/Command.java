// Stand-in for Paper's API: a command.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    /**
     * Usage starts empty here, whereas Paper's Command starts it as "/" followed by the name.
     */
    private String usage = "", permission;
    private List<String> aliases = List.of();

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
    public String getUsage() { return usage; }
    public Command setUsage(String usage) { this.usage = usage; return this; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> aliases) { this.aliases = List.copyOf(aliases); return this; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
