/*
 * Toggled float ability. Turning it on starts a per-player task that runs every tick; it keeps
 * Slow Falling applied and adds lift while the player is airborne and rising. The task is stored
 * in activeTasks, and the fall-damage hook reads that map to tell whether the float is live. The
 * task stops itself when the player goes offline or no longer holds the item, and it then also
 * clears the interact listener's toggle state.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnFallDamageHook;
import com.lordelin.hooks.ToggleHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class AntiGravity extends PBAbility implements ToggleHook, OnFallDamageHook {

    private final PBAbilitiesPlugin plugin;
    /**
     * Maps each player's UUID to that player's running float task. An entry being present is what
     * counts as the float being active.
     */
    private final Map<UUID, BukkitTask> activeTasks = new HashMap<>();

    public AntiGravity(PBAbilitiesPlugin plugin) {
        super("antigravity", "Anti-Gravity", Category.MOBILITY, TriggerType.TOGGLE);
        this.plugin = plugin;
    }

    @Override
    public void onToggleOn(AbilityContext ctx) {
        Player player = ctx.player();
        // Upward-drift pace scales with level (L1 slowest, L3 fastest).
        double floatSpeed = ctx.level() == 1 ? 0.08 : ctx.level() == 2 ? 0.12 : 0.16;
        UUID id = player.getUniqueId();
        // Cancel any existing per-player float task before scheduling a new one,
        // so a player never has two float tasks running at once.
        BukkitTask existing = activeTasks.remove(id);
        if (existing != null) existing.cancel();
        // The delay is 0 and the period is 1 tick, so the check and lift logic repeat every server
        // tick.
        BukkitTask task = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            // Stop the float and clear the toggle once the player logs off or
            // no longer holds an item carrying this ability.
            if (!player.isOnline() || !stillHoldingAntiGravity(player)) {
                stopAndClearToggle(player);
                return;
            }
            // A 30-tick ambient Slow Falling effect with hidden particles is reapplied every tick,
            // so it does not lapse while the task lives. stopExisting removes it.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 30, 0, true, false));
            if (!player.isOnGround()) {
                Vector v = player.getVelocity();
                // Lift is added only when the player is already moving up faster than 0.05, so
                // standing or falling players get none. The new Y is capped at three times
                // floatSpeed: at level 2, a Y of 0.30 becomes min(0.42, 0.36) = 0.36.
                if (v.getY() > 0.05) {
                    player.setVelocity(new Vector(v.getX(),
                            Math.min(v.getY() + floatSpeed, floatSpeed * 3), v.getZ()));
                }
            }
        }, 0L, 1L);
        activeTasks.put(id, task);
        player.getWorld().playSound(player.getLocation(), Sound.ITEM_ELYTRA_FLYING, 0.3f, 1.3f);
    }

    @Override
    public void onToggleOff(AbilityContext ctx) {
        stopExisting(ctx.player());
    }

    @Override
    public HookResult onFallDamage(AbilityContext ctx, double incomingDamage) {
        // L3 only: while floating, fall damage is negated entirely.
        if (ctx.level() < 3) return HookResult.allow();
        // A level-3 player whose task was cancelled, by toggling off or by the task stopping
        // itself, takes normal fall damage.
        if (!activeTasks.containsKey(ctx.player().getUniqueId())) return HookResult.allow();
        return HookResult.modify(0);
    }

    /**
     * Checks only the main hand. Returns true when that item carries an antigravity entry whose
     * effective level, from the effective-level service, is above zero. An empty hand or air
     * returns false.
     */
    private boolean stillHoldingAntiGravity(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand == null || hand.getType().isAir()) return false;
        for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(hand)) {
            if (entry.ability().key().equals("antigravity")) {
                int level = plugin.effectiveLevelService()
                        .effectiveLevel(player, hand, entry.ability(), entry.level());
                if (level > 0) return true;
            }
        }
        return false;
    }

    /**
     * Works whether or not a task is stored. It always removes Slow Falling, whatever applied it.
     */
    private void stopExisting(Player player) {
        BukkitTask task = activeTasks.remove(player.getUniqueId());
        if (task != null) task.cancel();
        player.removePotionEffect(PotionEffectType.SLOW_FALLING);
    }

    // Clears both the float task/effect and the listener's toggle state for this player.
    private void stopAndClearToggle(Player player) {
        stopExisting(player);
        plugin.interactListener().forceToggleOff(player.getUniqueId(), "antigravity");
    }

}
