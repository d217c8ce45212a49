// Stand-in for Paper's API: a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
    boolean isEnabled();
}
