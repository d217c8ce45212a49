/*
 * Holds the debug switch and writes debug lines to the server log: logging is off, on for every
 * player, or on for one scoped player. log() checks that gate before counting and printing a
 * message.
 */
package com.lordelin.debug;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class DebugManager {

    private boolean globalEnabled = false;
    private UUID scopedPlayer = null;
    private final ConcurrentHashMap<String, Long> eventCounters = new ConcurrentHashMap<>();

    public boolean isEnabled() { return globalEnabled; }
    public boolean isEnabledFor(UUID player) {
        if (!globalEnabled) return false;
        // A null scope lets every player pass, including a null UUID.
        return scopedPlayer == null || scopedPlayer.equals(player);
    }

    public boolean toggleGlobal() {
        globalEnabled = !globalEnabled;
        // Clearing the scope means toggling back on logs all players, not the last scoped one.
        scopedPlayer = null;
        return globalEnabled;
    }

    public void scopeTo(UUID player) {
        globalEnabled = true;
        scopedPlayer = player;
    }

    public void disable() {
        globalEnabled = false;
        scopedPlayer = null;
    }

    public UUID scopedPlayer() { return scopedPlayer; }

    public void log(UUID player, String message) {
        if (!isEnabledFor(player)) return;
        // Counts by the text before the first space, so a dispatcher message "echo: onActivate"
        // counts under "echo:".
        eventCounters.merge(message.split(" ")[0], 1L, Long::sum);
        String name = player != null && Bukkit.getPlayer(player) != null
                ? Bukkit.getPlayer(player).getName() : String.valueOf(player);
        Bukkit.getLogger().log(Level.INFO, "[LordeLin-Debug] [" + name + "] " + message);
    }
}
