// Stand-in for Paper's API: a class holding @EventHandler methods.
package org.bukkit.event;

public interface Listener {}
