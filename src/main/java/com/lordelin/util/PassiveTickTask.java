package com.lordelin.util;

import com.lordelin.PBAbilitiesPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Dispatches a passive tick to the ability dispatcher for every online player.
 */
public class PassiveTickTask extends BukkitRunnable {

    private final PBAbilitiesPlugin plugin;

    public PassiveTickTask(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // One passive tick per online player per run. The run frequency is set wherever this task
        // is scheduled.
        for (Player player : Bukkit.getOnlinePlayers()) {
            plugin.dispatcher().dispatchPassiveTick(player);
        }
    }
}
