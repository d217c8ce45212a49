/*
 * Runs abilities when a sneaking player right-clicks with the main hand. Each ability on the held
 * item that is enabled and has a positive effective level is handled by trigger. TOGGLE abilities
 * with a ToggleHook flip on or off; ACTIVE abilities fire through the dispatcher after silence and
 * cooldown checks. Toggle state lives only in this listener's in-memory set. Other code reads it
 * through isToggleActive and clears it through forceToggleOff.
 */
package com.lordelin.listeners;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.combat.CelestialForce;
import com.lordelin.abilities.combat.Disruption;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ToggleHook;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class InteractListener implements Listener {

    private final PBAbilitiesPlugin plugin;
    /** Active toggles, keyed by a name-based UUID of playerUUID+":"+abilityKey */
    private final Set<UUID> toggledOn = new HashSet<>();

    public InteractListener(PBAbilitiesPlugin plugin) { this.plugin = plugin; }

    public boolean isToggleActive(UUID player, String abilityKey) {
        return toggledOn.contains(uid(player, abilityKey));
    }

    private UUID uid(UUID player, String abilityKey) {
        // A name-based UUID of "player:key" gives the same set entry for the same pair each time,
        // folding two values into one key.
        return UUID.nameUUIDFromBytes((player + ":" + abilityKey).getBytes());
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Interact events can fire once for each hand; this filter keeps abilities from running
        // twice.
        if (e.getHand() != EquipmentSlot.HAND) return;
        if (!e.getAction().isRightClick()) return;

        Player player = e.getPlayer();
        if (!player.isSneaking()) return;

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType().isAir()) return;

        for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
            PBAbility ability = entry.ability();
            if (!plugin.abilityConfig().isAbilityEnabled(ability.key())) continue;
            int level = plugin.effectiveLevelService().effectiveLevel(player, item, ability, entry.level());
            // Effective level can differ from the stored entry level; zero or less skips the
            // ability.
            if (level <= 0) continue;

            if (ability.trigger() == TriggerType.TOGGLE && ability instanceof ToggleHook th) {
                UUID key = uid(player.getUniqueId(), ability.key());
                AbilityContext ctx = new AbilityContext(player, item, EquipmentSlot.HAND, level);
                if (toggledOn.contains(key)) {
                    // Turning off needs a free cooldown and starts it; if the cooldown is still
                    // running, the toggle stays on.
                    if (checkAndStartCooldown(player, ability, level)) {
                        toggledOn.remove(key);
                        th.onToggleOff(ctx);
                    }
                } else {
                    // Turning on runs no cooldown check and starts no cooldown.
                    toggledOn.add(key);
                    th.onToggleOn(ctx);
                }

            } else if (ability.trigger() == TriggerType.ACTIVE) {
                // Check Disruption silence and Celestial Force suppression
                if (silenced(player, Disruption.DISABLED_UNTIL, "Abilities disrupted: ")
                        || silenced(player, CelestialForce.SUPPRESSED_UNTIL, "Abilities suppressed: ")) continue;
                if (checkAndStartCooldown(player, ability, level)) {
                    plugin.dispatcher().dispatchActivate(player, ability);
                }
            }
        }
    }

    /** True while the player's window in that map lasts; the action bar shows what is left of it. */
    private boolean silenced(Player player, Map<UUID, Long> until, String label) {
        Long end = until.get(player.getUniqueId());
        if (end == null || end <= System.currentTimeMillis()) return false;
        // Example: a deadline 2300 ms ahead shows "Abilities disrupted: 2.3s".
        player.sendActionBar(Component.text(
            label + String.format("%.1fs", (end - System.currentTimeMillis()) / 1000.0),
            NamedTextColor.GRAY));
        return true;
    }

    private boolean checkAndStartCooldown(Player player, PBAbility ability, int level) {
        // The bypass permission allows the use without starting any cooldown.
        if (player.hasPermission("pbsability.bypasscooldown")) return true;
        if (plugin.cooldownManager().isOnCooldown(player.getUniqueId(), ability)) {
            long remaining = plugin.cooldownManager().remainingMs(player.getUniqueId(), ability);
            player.sendActionBar(Component.text(
                ability.displayName() + " on cooldown: " + String.format("%.1fs", remaining / 1000.0),
                NamedTextColor.RED));
            return false;
        }
        // The configured cooldown falls back to the ability's own default. A result of zero or
        // less records no cooldown.
        long cd = plugin.abilityConfig().getCooldownMs(ability.key(), level, ability.getCooldownMs(level));
        if (cd > 0) plugin.cooldownManager().startCooldown(player.getUniqueId(), ability, cd);
        return true;
    }

    public void forceToggleOff(UUID player, String abilityKey) {
        // Removes the flag without calling onToggleOff.
        toggledOn.remove(uid(player, abilityKey));
    }
}
