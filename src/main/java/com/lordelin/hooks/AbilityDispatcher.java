/*
 * Routes game events to the abilities carried on a player's main-hand item and armor. Most
 * dispatch methods rebuild the eligible list through eligibleAbilities, keep those implementing
 * the requested hook interface, sort them by ability key and call them in turn. Value hooks pass a
 * running number from one hook to the next, and a cancel stops the chain early. Durability, equip
 * and unequip instead scan one given item directly. Several dispatches record uses in the
 * ascension tracker and write debug lines through the plugin's debug manager.
 */
package com.lordelin.hooks;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.utility.Echo;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.util.AscensionUseTracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Central dispatcher for all ability hooks.
 *
 * <p>Three responsibilities: (1) find all eligible abilities on a player,
 * (2) filter to those implementing the requested hook, (3) call them with
 * a canonical order (ascending ability key) so behavior is deterministic.
 */
public class AbilityDispatcher {

    private final PBAbilitiesPlugin plugin;
    /**
     * Created by this dispatcher and fed by the damage-dealt, block-break and activate dispatches.
     */
    private final AscensionUseTracker ascensionTracker;

    public AbilityDispatcher(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
        this.ascensionTracker = new AscensionUseTracker(plugin);
    }

    // ===== Eligible ability collection =====

    public static final class EligibleAbility {
        /**
         * Each entry pairs an ability with a context built for the slot and item it was found on.
         */
        public final PBAbility ability;
        public final AbilityContext ctx;

        EligibleAbility(PBAbility ability, AbilityContext ctx) {
            this.ability = ability;
            this.ctx = ctx;
        }
    }

    /**
     * Collect every ability the player can activate right now:
     * weapon in main hand + each armor equipped. Disabled-in-config
     * abilities and abilities with an effective level of 0 or less are filtered out.
     */
    public List<EligibleAbility> eligibleAbilities(Player player) {
        // Slots are read hand first, then helmet to boots. The same ability on two items yields
        // two entries, each with its own item, slot and level.
        List<EligibleAbility> result = new ArrayList<>();
        // Main hand
        addFrom(result, player, player.getInventory().getItemInMainHand(), EquipmentSlot.HAND);
        // Armor slots
        addFrom(result, player, player.getInventory().getHelmet(), EquipmentSlot.HEAD);
        addFrom(result, player, player.getInventory().getChestplate(), EquipmentSlot.CHEST);
        addFrom(result, player, player.getInventory().getLeggings(), EquipmentSlot.LEGS);
        addFrom(result, player, player.getInventory().getBoots(), EquipmentSlot.FEET);
        return result;
    }

    private void addFrom(List<EligibleAbility> result, Player player,
                         ItemStack item, EquipmentSlot slot) {
        // Empty and air slots contribute nothing.
        if (item == null || item.getType().isAir()) return;
        for (var entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
            if (!plugin.abilityConfig().isAbilityEnabled(entry.ability().key())) continue;
            int effLevel = plugin.effectiveLevelService().effectiveLevel(
                    player, item, entry.ability(), entry.level());
            // An ability whose effective level is zero or below is dropped even though it sits on
            // the item.
            if (effLevel <= 0) continue;
            result.add(new EligibleAbility(entry.ability(),
                    new AbilityContext(player, item, slot, effLevel)));
        }
    }

    // ===== Hook dispatch methods =====

    /** OnDamageDealt: modifies the outgoing damage value. */
    public double dispatchDamageDealt(Player player, LivingEntity target, double baseDamage) {
        List<EligibleAbility> hooks = filterHooks(player, OnDamageDealtHook.class);
        // Example: base 10, hook "a" returns modify(15), hook "b" gets 15 and returns allow, so
        // the result is 15.
        double running = baseDamage;
        for (EligibleAbility ea : hooks) {
            OnDamageDealtHook hook = (OnDamageDealtHook) ea.ability;
            HookResult result = hook.onDamageDealt(ea.ctx, target, running);
            debug(player, ea.ability, "onDamageDealt -> " + result.type());
            // Track usage for Ascension
            ascensionTracker.recordUse(player, ea.ctx.item(), ea.ability.key());
            // The modified value is stored before the cancel check, but a cancel still returns 0
            // and later hooks are never called. The use was already recorded for every hook
            // reached, including the cancelling one.
            if (result.isModified()) running = result.modifiedValue();
            if (result.isCancelled()) return 0.0;
        }
        return running;
    }

    /** OnDamageTaken: modifies or cancels the incoming damage. */
    public double dispatchDamageTaken(Player player, Entity source, double incomingDamage) {
        List<EligibleAbility> hooks = filterHooks(player, OnDamageTakenHook.class);
        double running = incomingDamage;
        for (EligibleAbility ea : hooks) {
            OnDamageTakenHook hook = (OnDamageTakenHook) ea.ability;
            HookResult result = hook.onDamageTaken(ea.ctx, source, running);
            debug(player, ea.ability, "onDamageTaken -> " + result.type());
            // Here the cancel is checked first, and no ascension use is recorded for incoming
            // damage.
            if (result.isCancelled()) return 0.0;
            if (result.isModified()) running = result.modifiedValue();
        }
        return running;
    }

    /** OnBlockDrop: modify or cancel drops. */
    public void dispatchBlockDrop(Player player, Block block, List<ItemStack> drops) {
        for (EligibleAbility ea : filterHooks(player, OnBlockDropHook.class)) {
            OnBlockDropHook hook = (OnBlockDropHook) ea.ability;
            HookResult result = hook.onBlockDrop(ea.ctx, block, drops);
            debug(player, ea.ability, "onBlockDrop -> " + result.type());
            // The caller's list is shared with every hook, so hooks can edit it in place. A cancel
            // empties it and skips the remaining hooks.
            if (result.isCancelled()) { drops.clear(); return; }
        }
    }

    /** OnBlockBreak: allow interception. Returns false to cancel. */
    public boolean dispatchBlockBreak(Player player, Block block) {
        for (EligibleAbility ea : filterHooks(player, OnBlockBreakHook.class)) {
            OnBlockBreakHook hook = (OnBlockBreakHook) ea.ability;
            HookResult result = hook.onBlockBreak(ea.ctx, block);
            debug(player, ea.ability, "onBlockBreak -> " + result.type());
            ascensionTracker.recordUse(player, ea.ctx.item(), ea.ability.key());
            // A false return tells the caller to cancel the break. The use is recorded before this
            // check.
            if (result.isCancelled()) return false;
        }
        return true;
    }

    /** OnKill: execute post-kill effects for kill-triggered abilities. */
    public void dispatchKill(Player player, LivingEntity killed) {
        for (EligibleAbility ea : filterHooks(player, OnKillHook.class)) {
            ((OnKillHook) ea.ability).onKill(ea.ctx, killed);
            debug(player, ea.ability, "onKill");
        }
    }

    /** OnDeath: if any ability cancels, true is returned and death is prevented. */
    public boolean dispatchDeathPrevention(Player player,
                                           EntityDamageEvent.DamageCause cause) {
        for (EligibleAbility ea : filterHooks(player, OnDeathHook.class)) {
            HookResult result = ((OnDeathHook) ea.ability).onDeath(ea.ctx, cause);
            debug(player, ea.ability, "onDeath -> " + result.type());
            // The first cancelling hook saves the player, and later death hooks do not run.
            if (result.isCancelled()) return true;
        }
        return false;
    }

    /** OnFallDamage: modify or cancel fall damage. */
    public double dispatchFallDamage(Player player, double incoming) {
        double running = incoming;
        for (EligibleAbility ea : filterHooks(player, OnFallDamageHook.class)) {
            HookResult result = ((OnFallDamageHook) ea.ability).onFallDamage(ea.ctx, running);
            debug(player, ea.ability, "onFallDamage -> " + result.type());
            // The int 0 widens to 0.0.
            if (result.isCancelled()) return 0;
            if (result.isModified()) running = result.modifiedValue();
        }
        return running;
    }

    /** Activation: fire that Active ability of the main hand, with the active hooks of non-active abilities (Tempest's gusts). */
    public void dispatchActivate(Player player, PBAbility ability) {
        for (EligibleAbility ea : filterHooks(player, ActiveHook.class)) {
            // An ability with the ACTIVE trigger fires only when it is the requested ability and
            // was found in the main hand. An ActiveHook ability with any other trigger fires on
            // every activation from any slot. Example: activating sword ability "x" also fires a
            // helmet's non-active hook, but not an ACTIVE "y" on the boots.
            if (ea.ability.trigger() == TriggerType.ACTIVE && (ea.ability != ability || ea.ctx.slot() != EquipmentSlot.HAND)) continue;
            ((ActiveHook) ea.ability).onActivate(ea.ctx);
            debug(player, ea.ability, "onActivate");
            // Track activation for Ascension
            ascensionTracker.recordUse(player, ea.ctx.item(), ea.ability.key());
            // Remember last-triggered ability for Echo (do NOT remember Echo itself)
            if (!ea.ability.key().equals("echo")) {
                // When several abilities fire, the three maps keep the last one in key order,
                // since the loop runs in ascending key order.
                Echo.LAST_TRIGGERED.put(
                        player.getUniqueId(), ea.ability.key());
                Echo.LAST_LEVEL.put(
                        player.getUniqueId(), ea.ctx.level());
                Echo.LAST_ITEM.put(
                        player.getUniqueId(), ea.ctx.item());
            }
        }
    }

    /** Passive tick: fire every passive ability the player has eligible. */
    public void dispatchPassiveTick(Player player) {
        // No debug line or ascension use is recorded, unlike the other dispatches.
        for (EligibleAbility ea : filterHooks(player, PassiveTickHook.class)) {
            ((PassiveTickHook) ea.ability).onPassiveTick(ea.ctx);
        }
    }

    /** Durability: give abilities a chance to offset the damage. */
    public int dispatchDurabilityLoss(Player player, ItemStack item, int damageAmount) {
        int running = damageAmount;
        // Only the given item is scanned, in the order its stored abilities are returned,
        // unsorted. The context always says HAND, whichever slot the item is in.
        for (var entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
            if (!(entry.ability() instanceof OnDurabilityLossHook)) continue;
            if (!plugin.abilityConfig().isAbilityEnabled(entry.ability().key())) continue;
            int lvl = plugin.effectiveLevelService().effectiveLevel(
                    player, item, entry.ability(), entry.level());
            if (lvl <= 0) continue;
            AbilityContext ctx = new AbilityContext(player, item, EquipmentSlot.HAND, lvl);
            HookResult result = ((OnDurabilityLossHook) entry.ability()).onDurabilityLoss(ctx, running);
            // The cast truncates, so modify(2.7) becomes 2. A cancel returns 0 even after a
            // modify.
            if (result.isModified()) running = (int) result.modifiedValue();
            if (result.isCancelled()) return 0;
        }
        return running;
    }

    /** Exp gain: modify raw exp drop. */
    public int dispatchExpGain(Player player, int amount) {
        int running = amount;
        for (EligibleAbility ea : filterHooks(player, OnExpGainHook.class)) {
            HookResult result = ((OnExpGainHook) ea.ability).onExpGain(ea.ctx, running);
            // The cast truncates here too: modify(4.9) yields 4 for the next hook.
            if (result.isModified()) running = (int) result.modifiedValue();
            if (result.isCancelled()) return 0;
        }
        return running;
    }

    /** OnLogin: player joined. */
    public void dispatchLogin(Player player) {
        for (EligibleAbility ea : filterHooks(player, OnLoginHook.class)) {
            ((OnLoginHook) ea.ability).onLogin(ea.ctx);
        }
    }

    /** OnEquip: scan a newly-equipped item for equip-hook abilities. */
    public void dispatchEquip(Player player, ItemStack item, EquipmentSlot slot) {
        // Only the newly equipped item is scanned, unsorted, and the context carries the caller's
        // slot.
        for (var entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
            if (!(entry.ability() instanceof OnEquipHook)) continue;
            if (!plugin.abilityConfig().isAbilityEnabled(entry.ability().key())) continue;
            int lvl = plugin.effectiveLevelService().effectiveLevel(
                    player, item, entry.ability(), entry.level());
            if (lvl <= 0) continue;
            ((OnEquipHook) entry.ability()).onEquip(new AbilityContext(player, item, slot, lvl));
            debug(player, entry.ability(), "onEquip");
        }
    }

    /**
     * Unlike dispatchEquip, there is no config-enabled or effective-level check, so every
     * OnEquipHook ability on the item receives onUnequip.
     */
    public void dispatchUnequip(Player player, ItemStack item, EquipmentSlot slot) {
        for (var entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
            if (!(entry.ability() instanceof OnEquipHook)) continue;
            // Unequip passes the base level (at least 1), not the effective level.
            int lvl = Math.max(1, entry.level());
            ((OnEquipHook) entry.ability()).onUnequip(new AbilityContext(player, item, slot, lvl));
            debug(player, entry.ability(), "onUnequip");
        }
    }

    // ===== Internals =====

    /** Return only eligible abilities that implement the given hook type, in canonical order. */
    private <T> List<EligibleAbility> filterHooks(Player player, Class<T> hookType) {
        // The inventory is re-read on every dispatch, so eligibility reflects the equipment at
        // that moment.
        List<EligibleAbility> all = eligibleAbilities(player);
        List<EligibleAbility> filtered = new ArrayList<>();
        for (EligibleAbility ea : all) {
            if (hookType.isInstance(ea.ability)) {
                filtered.add(ea);
            }
        }
        // List.sort is stable, so entries with the same key keep their hand-then-armor order, e.g.
        // an ability on both the sword and the helmet runs for the sword first.
        filtered.sort(Comparator.comparing(ea -> ea.ability.key()));
        return filtered;
    }

    private void debug(Player player, PBAbility ability, String message) {
        // The key and colon lead the message, so DebugManager counts events per ability key.
        plugin.debugManager().log(player.getUniqueId(), ability.key() + ": " + message);
    }
}
