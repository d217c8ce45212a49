package com.lordelin.listeners;

import com.lordelin.PBAbilitiesPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerSessionListener implements Listener {

    private final PBAbilitiesPlugin plugin;

    public PlayerSessionListener(PBAbilitiesPlugin plugin) { this.plugin = plugin; }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        plugin.equipmentTracker().primeSnapshot(e.getPlayer());
        plugin.dispatcher().dispatchLogin(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        plugin.cooldownManager().removePlayer(e.getPlayer().getUniqueId());
        plugin.equipmentTracker().clear(e.getPlayer());
    }
}
