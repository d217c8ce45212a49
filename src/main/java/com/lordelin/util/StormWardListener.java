/*
 * Cancels lightning damage to a player whenever the dispatcher lists an eligible ability with key
 * "stormward" for them. Other damage causes and non-player entities pass untouched.
 */
package com.lordelin.util;

import com.lordelin.PBAbilitiesPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/** Cancels lightning damage to players with Storm Ward eligible. */
public class StormWardListener implements Listener {

    private final PBAbilitiesPlugin plugin;

    public StormWardListener(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * LOWEST priority runs this handler before the others, so later handlers already see the event
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onDamage(EntityDamageEvent e) {
        if (e.getCause() != EntityDamageEvent.DamageCause.LIGHTNING) return;
        if (!(e.getEntity() instanceof Player player)) return;
        // Matches by key string, so the ability must be registered under exactly "stormward".
        if (plugin.dispatcher().eligibleAbilities(player).stream()
                .anyMatch(ea -> ea.ability.key().equals("stormward"))) {
            e.setCancelled(true);
        }
    }
}
