/*
 * Ties per-player state to the session. On join, the equipment snapshot is primed before login
 * hooks run. On quit, cooldowns and tracker state are dropped, so cooldowns do not survive a
 * relog. On respawn, a Celestial Bond rally point, if present, replaces the respawn location.
 */
package com.lordelin.listeners;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.special.CelestialBond;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerSessionListener implements Listener {

    private final PBAbilitiesPlugin plugin;

    public PlayerSessionListener(PBAbilitiesPlugin plugin) { this.plugin = plugin; }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Priming first gives the login hooks a current equipment snapshot.
        plugin.equipmentTracker().primeSnapshot(e.getPlayer());
        plugin.dispatcher().dispatchLogin(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        plugin.cooldownManager().removePlayer(e.getPlayer().getUniqueId());
        plugin.equipmentTracker().clear(e.getPlayer());
    }

    /** A Celestial Bond's rally point is where the bonded player comes back. */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        Location rallyPoint = CelestialBond.RESPAWN_POINTS.get(e.getPlayer().getUniqueId());
        // With no rally point, the respawn location is left as it was.
        if (rallyPoint != null) e.setRespawnLocation(rallyPoint);
    }
}
