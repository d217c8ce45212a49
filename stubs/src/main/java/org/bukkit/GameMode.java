// Stand-in for Paper's API: game modes (the stand-in's players are all in survival).
package org.bukkit;

public enum GameMode {
    /**
     * Lacks ADVENTURE, which Bukkit has.
     */
    SURVIVAL, CREATIVE, SPECTATOR
}
