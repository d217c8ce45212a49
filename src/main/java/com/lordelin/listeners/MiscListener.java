/*
 * Handles the remaining hooked events. Durability loss and experience gain pass through the
 * dispatcher. Added potion effects consult main-hand OnPotionEffectHook abilities, which can
 * cancel them. Soul Link mirrors positive effects and shares 25% of healing with a linked partner.
 * A flight toggle outside creative or spectator triggers Vault's mid-air jump. The mirroring and
 * healSharing sets mark a partner while this listener changes them, so the events those changes
 * raise do not bounce back.
 */
package com.lordelin.listeners;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.mobility.Vault;
import com.lordelin.abilities.utility.SoulLink;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.AbilityEntry;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnPotionEffectHook;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MiscListener implements Listener {

    private final PBAbilitiesPlugin plugin;

    public MiscListener(PBAbilitiesPlugin plugin) { this.plugin = plugin; }

    /** Item durability loss */
    @EventHandler
    public void onItemDamage(PlayerItemDamageEvent e) {
        Player player = e.getPlayer();
        int adjusted = plugin.dispatcher().dispatchDurabilityLoss(player, e.getItem(), e.getDamage());
        e.setDamage(adjusted);
    }

    /** Status effect gain */
    @EventHandler
    public void onPotionEffect(EntityPotionEffectEvent e) {
        if (!(e.getEntity() instanceof Player player)) return;
        // Only newly added effects are checked; changed or removed ones pass untouched.
        if (e.getAction() != EntityPotionEffectEvent.Action.ADDED) return;
        PotionEffect newEffect = e.getNewEffect();
        if (newEffect == null) return;
        // Check if any of the player's abilities cancel this
        boolean anyCancelled = false;
        // Only abilities on the main-hand item are consulted.
        for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(
                player.getInventory().getItemInMainHand())) {
            if (!(entry.ability() instanceof OnPotionEffectHook hook)) continue;
            if (!plugin.abilityConfig().isAbilityEnabled(entry.ability().key())) continue;
            int lvl = plugin.effectiveLevelService().effectiveLevel(player,
                    player.getInventory().getItemInMainHand(), entry.ability(), entry.level());
            if (lvl <= 0) continue;
            AbilityContext ctx = new AbilityContext(
                    player, player.getInventory().getItemInMainHand(), EquipmentSlot.HAND, lvl);
            // Every hook runs even after an earlier one has cancelled.
            HookResult result = hook.onPotionEffect(ctx, newEffect);
            if (result.isCancelled()) anyCancelled = true;
        }
        if (anyCancelled) e.setCancelled(true);

        // Soul Link: mirror positive status effects to partner
        if (!anyCancelled && isPositiveEffect(newEffect) && !mirroring.contains(player.getUniqueId())) {
            UUID partnerId = SoulLink.LINKS.get(player.getUniqueId());
            if (partnerId != null) {
                Player partner = Bukkit.getPlayer(partnerId);
                if (partner != null && partner.isOnline()) {
                    // The partner is marked while the effect is applied, so the event that
                    // addPotionEffect raises for them skips mirroring back.
                    mirroring.add(partnerId); // guard against loop
                    partner.addPotionEffect(newEffect);
                    mirroring.remove(partnerId);
                }
            }
        }
    }

    private final Set<UUID> mirroring = new HashSet<>();

    /**
     * A deny list: any effect type not named here counts as positive.
     */
    private boolean isPositiveEffect(PotionEffect effect) {
        return !effect.getType().equals(PotionEffectType.WEAKNESS)
            && !effect.getType().equals(PotionEffectType.SLOWNESS)
            && !effect.getType().equals(PotionEffectType.POISON)
            && !effect.getType().equals(PotionEffectType.WITHER)
            && !effect.getType().equals(PotionEffectType.NAUSEA)
            && !effect.getType().equals(PotionEffectType.BLINDNESS)
            && !effect.getType().equals(PotionEffectType.MINING_FATIGUE)
            && !effect.getType().equals(PotionEffectType.HUNGER)
            && !effect.getType().equals(PotionEffectType.UNLUCK)
            && !effect.getType().equals(PotionEffectType.LEVITATION)
            && !effect.getType().equals(PotionEffectType.DARKNESS)
            && !effect.getType().equals(PotionEffectType.INSTANT_DAMAGE)
            && !effect.getType().equals(PotionEffectType.WIND_CHARGED)
            && !effect.getType().equals(PotionEffectType.WEAVING)
            && !effect.getType().equals(PotionEffectType.OOZING)
            && !effect.getType().equals(PotionEffectType.INFESTED);
    }

    /** Health regain — Soul Link heal sharing */
    @EventHandler(ignoreCancelled = true)
    public void onRegainHealth(EntityRegainHealthEvent e) {
        if (!(e.getEntity() instanceof Player player)) return;
        // A partner being healed by this listener is skipped, so the heal does not share back.
        if (healSharing.contains(player.getUniqueId())) return;

        UUID partnerId = SoulLink.LINKS.get(player.getUniqueId());
        if (partnerId == null) return;
        Player partner = Bukkit.getPlayer(partnerId);
        if (partner == null || !partner.isOnline() || partner.isDead()) return;

        // Share 25% of the received healing with the partner
        double sharePct = 0.25;
        // Example: an 8-point heal gives the partner 2; a partner at 19 of 20 max health is capped
        // at 20.
        double shared = e.getAmount() * sharePct;
        double maxHp = partner.getAttribute(Attribute.MAX_HEALTH).getValue();
        healSharing.add(partnerId);
        partner.setHealth(Math.min(maxHp, partner.getHealth() + shared));
        healSharing.remove(partnerId);
        partner.getWorld().spawnParticle(Particle.END_ROD,
                partner.getLocation().add(0,1,0), 5, 0.1, 0.2, 0.1, 0.01);
    }

    private final Set<UUID> healSharing = new HashSet<>();

    /** Mid-air jump, sent as a flight toggle — Vault */
    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent e) {
        if (e.getPlayer().getGameMode() == GameMode.CREATIVE || e.getPlayer().getGameMode() == GameMode.SPECTATOR) return;
        for (var ea : plugin.dispatcher().eligibleAbilities(e.getPlayer())) {
            if (!(ea.ability instanceof Vault vault)) continue;
            // The flight event is cancelled only when a Vault is among the eligible abilities;
            // otherwise it passes untouched.
            e.setCancelled(true);
            vault.handleMidAirJump(ea.ctx);
        }
    }

    /** Experience gain */
    @EventHandler
    public void onExpChange(PlayerExpChangeEvent e) {
        int adjusted = plugin.dispatcher().dispatchExpGain(e.getPlayer(), e.getAmount());
        e.setAmount(adjusted);
    }
}
